/*
 * Shows the interstitial registered for the intent's unit id in a full-screen web view with a
 * close label on top. A missing ad or a failing WebView ends the activity at once. Link clicks
 * open the click URL, and closing clears the web view, releases the ad and reports the close.
 */
package com.alrebex.interstitial

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.adlibrary.web.RWebViewManager
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.tools.ClickTool

/** The unit's interstitial creative, full screen, with a close control. */
class RXInterstitialActivity : Activity() {

    lateinit var webView: RBaseWebView
    lateinit var closeView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = InterstitialAd.ads[intent.getStringExtra("unit_id") ?: ""] ?: run {
            finish()
            return
        }
        // A device without a working WebView throws here, which is reported as a show failure.
        webView = try {
            RWebViewManager.getWebViewWithHtml(ad.offer.optString("html"))
        } catch (e: RuntimeException) {
            ad.listener?.onAdShowFail(ad.adInfo, RXError.AD_ERROR_OFFER)
            finish()
            return
        }
        webView.onLinkClick = {
            ClickTool.open(ad.offer.optString("click_url"))
            ad.listener?.onAdClick(ad.adInfo)
        }
        closeView = TextView(this).apply {
            text = "Close"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 12, 24, 12)
            setOnClickListener {
                // The web view is cleared and the ad released before onAdClose, so the listener
                // already sees the ad as not ready.
                RWebViewManager.clear(webView)
                ad.release()
                ad.listener?.onAdClose(ad.adInfo)
                finish()
            }
        }
        setContentView(FrameLayout(this).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the page fills the screen and the close
            // label sits in the top end corner.
            addView(webView, FrameLayout.LayoutParams(-1, -1))
            addView(closeView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        })
        // Reported from onCreate, before the activity is visible.
        ad.listener?.onAdShow(ad.adInfo)
    }
}
