/*
 * SonicConfig can be made only through its Builder, whose build takes no options.
 */
package com.alrebex.rcommonlib.sonic.sdk

class SonicConfig private constructor() {
    class Builder {
        fun build(): SonicConfig = SonicConfig()
    }
}
