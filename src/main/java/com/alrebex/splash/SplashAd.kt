/*
 * Builds the splash view once: a web view showing the offer's "html", with a skip label on top. On
 * attach it reports onShowSuccess and starts a one-second tick on the main looper that dismisses
 * at zero, and the skip label dismisses at once. dismiss runs only once: it cancels pending ticks,
 * clears the web view and reports onDismiss. A link click opens the offer's click_url and reports
 * onClick.
 */
package com.alrebex.splash

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alrebex.adlibrary.web.RWebViewManager
import com.alrebex.out.RXAdInfo
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.tools.ClickTool
import org.json.JSONObject

/** The creative with a skip control counting down from COUNTDOWN seconds; dismissed on skip or at zero. */
internal class SplashAd(private val adInfo: RXAdInfo, private val offer: JSONObject) : RXSplashAd {

    private var listener: RXSplashEventListener? = null

    /**
     * Set on the first getSplashView, after which isReady is false.
     */
    private var shown = false

    override val isReady: Boolean
        get() = !shown

    override fun setEventListener(listener: RXSplashEventListener) {
        this.listener = listener
    }

    override fun getSplashView(activity: Activity): View? {
        if (shown) {
            // A second call gets null rather than a second view.
            return null
        }
        shown = true
        // Ticks are posted to the main looper so they change the label on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        val webView = RWebViewManager.getWebViewWithHtml(offer.optString("html"))
        val skipView = TextView(activity).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 12, 24, 12)
        }
        val root = FrameLayout(activity).apply {
            addView(webView, FrameLayout.LayoutParams(-1, -1))
            addView(skipView, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        // Keeps skip and the countdown from both clearing the web view and reporting onDismiss.
        var dismissed = false
        val dismiss = {
            if (!dismissed) {
                dismissed = true
                // A null token removes every pending tick, so a skip stops the countdown.
                handler.removeCallbacksAndMessages(null)
                RWebViewManager.clear(webView)
                listener?.onDismiss(adInfo)
            }
        }
        // With COUNTDOWN 5, the label reads Skip 5 at attach, then 4, 3, 2 and 1 a second apart.
        // The sixth run, five seconds after attach, finds 0 and dismisses.
        var left = COUNTDOWN
        val tick = object : Runnable {
            override fun run() {
                if (left == 0) {
                    dismiss()
                    return
                }
                skipView.text = "Skip $left"
                left--
                handler.postDelayed(this, 1000)
            }
        }
        webView.onLinkClick = {
            ClickTool.open(offer.optString("click_url"))
            listener?.onClick(adInfo)
        }
        skipView.setOnClickListener { dismiss() }
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removed first, so a later re-attach neither reports the show again nor starts a
                // second countdown.
                root.removeOnAttachStateChangeListener(this)
                listener?.onShowSuccess(adInfo)
                // The first tick runs at once, so the label is set before any delay.
                tick.run()
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
        return root
    }

    companion object {
        const val COUNTDOWN = 5
    }
}
