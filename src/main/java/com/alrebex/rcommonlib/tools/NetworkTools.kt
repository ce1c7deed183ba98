/*
 * Tracks whether the process has a network. registerNetworkCallback reads the current active
 * network into isConnected on every call. Only on its first call does it also register a
 * default-network callback that keeps the flag current. ParamsTool reads the flag for each
 * request.
 */
package com.alrebex.rcommonlib.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Keeps whether the device has a network, from ConnectivityManager's default-network callback. */
object NetworkTools {
    /**
     * Volatile because the callback writes it while other threads read it.
     */
    @Volatile
    var isConnected = false
        private set

    private var registered = false

    @Synchronized
    fun registerNetworkCallback(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Refreshed even on repeat calls, so calling again resyncs the flag.
        isConnected = manager.activeNetwork != null
        // The registered guard keeps a second call from adding another callback.
        if (registered) {
            return
        }
        registered = true
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                isConnected = true
            }

            override fun onLost(network: Network) {
                isConnected = false
            }
        })
    }
}
