/*
 * Holds the SDK's two log switches in one shared LogConfig instance that any thread may read or
 * set.
 */
package com.alrebex

object Const {
    /** debug turns on the SDK's logs; onlineThrowable turns on the online report of crashes. */
    class LogConfig {
        @Volatile var debug = false
        @Volatile var onlineThrowable = false
    }

    @JvmField val LOG_CONFIG = LogConfig()
}
