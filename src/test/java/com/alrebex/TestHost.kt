/*
 * Shared setup for the tests. startServer launches AdServerStandIn with APP_ID's four units and
 * points the rxsdk.server property at it. resetSdk clears RXSDK's static fields by reflection, and
 * initSdk resets, inits and waits for success. waitUntil polls a condition while idling the main
 * looper so posted callbacks can run.
 */
package com.alrebex

import adserver.AdServerStandIn
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

/** The stand-in server and the SDK's state for a test, and a wait that runs the main looper. */
object TestHost {
    const val APP_ID = "app-1"

    fun startServer(): AdServerStandIn =
        AdServerStandIn(mapOf(APP_ID to listOf("rv-1", "banner-1", "inter-1", "splash-1"))).start()
            .also { System.setProperty("rxsdk.server", it.address) }

    /** RXSDK is a process-wide object: each test starts it from NOT_INIT. */
    fun resetSdk() {
        // These names must match RXSDK's private fields exactly; if one is renamed,
        // getDeclaredField throws.
        for ((name, value) in listOf("initState" to 0, "appId" to null, "initListener" to null)) {
            RXSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        (RXSDK::class.java.getDeclaredField("initFinished").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    }

    fun initSdk() {
        resetSdk()
        val done = AtomicBoolean()
        RXSDK.init(APP_ID, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() = done.set(true)

            // A failed init throws inside the callback rather than returning.
            override fun onSDKInitFailure(error: RXError) = throw AssertionError("init failed: $error")
        })
        waitUntil("init") { done.get() }
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // The 10-second limit is wall time, not looper time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Runs tasks posted to the main looper, which the SDK's callbacks need before the
            // condition can turn true.
            shadowOf(Looper.getMainLooper()).idle()
            // Past the limit, check throws IllegalStateException naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }
}
