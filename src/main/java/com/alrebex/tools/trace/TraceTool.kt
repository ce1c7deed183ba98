/*
 * init installs, only once, a default handler that wraps whichever handler was set before.
 * setCustomData fills a concurrent map that is copied into each report.
 */
package com.alrebex.tools.trace

import android.app.Application
import android.util.Log
import com.alrebex.Const
import com.alrebex.tools.eventagent.REvent
import java.util.concurrent.ConcurrentHashMap

/**
 * While Const.LOG_CONFIG.onlineThrowable is on, an uncaught throwable is sent as an event with the
 * custom data, then handed to the handler that was there before.
 */
object TraceTool {
    /**
     * Concurrent because it is written from any thread and read on the crashing one.
     */
    private val customData = ConcurrentHashMap<String, Any>()

    private var installed = false

    @Synchronized
    fun init(application: Application) {
        if (installed) {
            return
        }
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (Const.LOG_CONFIG.onlineThrowable) {
                REvent.sendCommonPorpertyEvent("rx_throwable",
                    customData + mapOf("throwable" to Log.getStackTraceString(throwable)))
            }
            // The earlier handler still runs after the event is posted; with none, nothing more
            // happens here.
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun setCustomData(key: String, value: Any) {
        customData[key] = value
    }
}
