/*
 * Identifies the unit an ad or callback belongs to.
 */
package com.alrebex.out

class RXAdInfo(val unitId: String) {
    override fun toString(): String = "RXAdInfo(unitId=$unitId)"
}
