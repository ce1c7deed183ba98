/*
 * Debug logging under the RXSDK tag, gated by Const.LOG_CONFIG.debug, plus a small runFalse
 * helper.
 */
package com.alrebex.rcommonlib.utils

import android.util.Log
import com.alrebex.Const

object RXLogUtil {
    @JvmStatic
    fun d(msg: String) {
        // The flag is read at each call, so turning it on or off takes effect at once.
        if (Const.LOG_CONFIG.debug) {
            Log.d("RXSDK", msg)
        }
    }
}

/** Runs block only when flag is false. */
fun runFalse(flag: Boolean, block: () -> Unit) {
    if (!flag) {
        block()
    }
}
