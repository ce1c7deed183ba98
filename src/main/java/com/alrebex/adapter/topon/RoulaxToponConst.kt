/*
 * Reads the bid floor from the server extras TopOn passes to its adapters.
 */
package com.alrebex.adapter.topon

object RoulaxToponConst {
    const val BID_FLOOR = "bid_floor"

    /** The number under BID_FLOOR in TopOn's server extras; 0.0 when missing or not a number. */
    fun getBidFloor(serverExtras: Map<String, Any>): Double =
        serverExtras[BID_FLOOR]?.toString()?.toDoubleOrNull() ?: 0.0
}
