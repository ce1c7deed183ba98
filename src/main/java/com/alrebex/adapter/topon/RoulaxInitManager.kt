/*
 * Collapses concurrent init requests from TopOn adapters into one RXSDK.init call and fans its
 * single result out to every listener that waited.
 */
package com.alrebex.adapter.topon

import com.alrebex.RXError
import com.alrebex.RXSDK

/**
 * RXSDK answers an init call made while init runs with INITIALIZING, so adapters loading at once
 * wait here for the one init's result; once init is done, success is answered at once.
 */
object RoulaxInitManager {
    private val waiting = ArrayList<RXSDK.RXSDKInitListener>()

    fun init(appId: String, listener: RXSDK.RXSDKInitListener) {
        if (RXSDK.isInitialized()) {
            listener.onSDKInitSuccess()
            return
        }
        // Only the listener that finds the list empty starts init; later ones wait. For example,
        // three adapters calling together give one RXSDK.init and three callbacks.
        synchronized(waiting) {
            waiting.add(listener)
            if (waiting.size > 1) {
                return
            }
        }
        RXSDK.init(appId, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() {
                takeWaiting().forEach { it.onSDKInitSuccess() }
            }

            override fun onSDKInitFailure(error: RXError) {
                takeWaiting().forEach { it.onSDKInitFailure(error) }
            }
        })
    }

    /**
     * Copies and clears under the lock, so listeners are called outside it and a later failed-init
     * retry starts a fresh round.
     */
    private fun takeWaiting(): List<RXSDK.RXSDKInitListener> = synchronized(waiting) {
        waiting.toList().also { waiting.clear() }
    }
}
