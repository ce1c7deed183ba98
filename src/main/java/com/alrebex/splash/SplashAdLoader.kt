/*
 * Loads a splash offer through HtmlAdLoader and reports success, failure or timeout to the
 * listener. answered is the single gate: whichever of the timeout runnable, onOffer or onFail
 * first wins compareAndSet reports, and the others do nothing.
 */
package com.alrebex.splash

import android.os.Handler
import android.os.Looper
import com.alrebex.RXError
import com.alrebex.core.HtmlAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/** Reports timeout when no answer came within timeoutSeconds; a later answer is dropped. */
internal class SplashAdLoader(unitId: String, private val timeoutSeconds: Int, bidFloor: Double,
                              private val listener: RXSdkAd.RXSplashAdListener) : HtmlAdLoader(unitId, bidFloor) {

    private val adInfo = RXAdInfo(unitId)

    private val answered = AtomicBoolean(false)

    private val handler = Handler(Looper.getMainLooper())

    /**
     * For example, timeoutSeconds 3 posts this 3000 ms after load; it reports only if no answer
     * came first.
     */
    private val timeout = Runnable {
        if (answered.compareAndSet(false, true)) {
            listener.timeout(adInfo)
        }
    }

    override fun getAdType(): Int = 93

    override fun load() {
        // Posted before super.load, so an answer that arrives during load can already remove it.
        handler.postDelayed(timeout, timeoutSeconds * 1000L)
        super.load()
    }

    /**
     * An offer that arrives after the timeout is dropped, and no SplashAd is built for it.
     */
    override fun onOffer(offer: JSONObject) {
        if (answered.compareAndSet(false, true)) {
            handler.removeCallbacks(timeout)
            listener.success(adInfo, SplashAd(adInfo, offer))
        }
    }

    override fun onFail(error: RXError) {
        if (answered.compareAndSet(false, true)) {
            handler.removeCallbacks(timeout)
            listener.failure(adInfo, error)
        }
    }
}
