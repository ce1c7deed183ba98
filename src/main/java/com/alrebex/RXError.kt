/*
 * Defines the errors the SDK hands to listeners as a code string with a message, plus shared
 * instances for each known failure.
 */
package com.alrebex

class RXError(val code: String, val msg: String) {

    override fun toString(): String = "RXError(code=$code, msg=$msg)"

    /**
     * Codes in the 1000s concern init, 2000s a load and 3000s a cached ad; RXError has no equals
     * of its own, so compare by code.
     */
    companion object {
        @JvmField val EMPTY_APP_ID = RXError("1001", "app id is empty")
        @JvmField val INITIALIZING = RXError("1002", "sdk is initializing")
        @JvmField val BAD_INIT_RESPONSE = RXError("1003", "bad init response")
        @JvmField val NOT_INITIALIZED = RXError("1004", "sdk not init")
        @JvmField val AD_REQUESTING = RXError("2001", "current requesting")
        @JvmField val NO_FILL = RXError("2002", "no fill")
        @JvmField val NETWORK_ERROR = RXError("2003", "network error")
        @JvmField val AD_ERROR_OFFER = RXError("2004", "offer error")
        @JvmField val VIDEO_LOAD_TIMEOUT = RXError("2005", "video source timeout")
        @JvmField val CACHE_NULL = RXError("3001", "cache ad is null")
    }
}
