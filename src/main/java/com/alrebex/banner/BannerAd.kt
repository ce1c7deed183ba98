/*
 * Turns a loaded banner offer into a view. render builds a web view holding the offer's html on
 * the main thread and wires link clicks to the offer's click_url. It reports render success at
 * once and show when the view first reaches a window. Callbacks read the listener when they fire,
 * so the listener should be set before render.
 */
package com.alrebex.banner

import android.os.Handler
import android.os.Looper
import android.view.View
import com.alrebex.RXError
import com.alrebex.adlibrary.web.RWebViewManager
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.banner.RXBannerListener
import com.alrebex.tools.ClickTool
import org.json.JSONObject

/** The offer's html in a pooled web view; shown once attached to a window. */
internal class BannerAd(private val adInfo: RXAdInfo, private val offer: JSONObject) : RXBannerAd {

    private var listener: RXBannerListener? = null

    override fun setRXBannerListener(listener: RXBannerListener) {
        this.listener = listener
    }

    override fun render() {
        // Posting to the main looper lets render be called from any thread, such as the HTTP I/O
        // thread the load success arrives on.
        Handler(Looper.getMainLooper()).post {
            // A device without a working WebView throws here.
            val view = try {
                RWebViewManager.getWebViewWithHtml(offer.optString("html"))
            } catch (e: RuntimeException) {
                listener?.onRenderFail(adInfo, RXError.AD_ERROR_OFFER)
                return@post
            }
            // A click opens the offer's click_url and then reports onAdClick.
            view.onLinkClick = {
                ClickTool.open(offer.optString("click_url"))
                listener?.onAdClick(adInfo)
            }
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself, so onAdShow fires only on the first attach and
                    // not each time the banner is re-added.
                    view.removeOnAttachStateChangeListener(this)
                    listener?.onAdShow(adInfo)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
            // Success is reported before anyone can attach the view, so onAdShow always comes
            // after it.
            listener?.onRenderSuccess(adInfo, view)
        }
    }
}
