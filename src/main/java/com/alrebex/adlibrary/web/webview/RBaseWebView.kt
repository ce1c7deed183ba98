/*
 * Provides the JavaScript-enabled web view that creatives render in. It turns every page
 * navigation into a link-click callback instead of a load, and it can be reset for reuse.
 */
package com.alrebex.adlibrary.web.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/** A web view whose client reports a click on the creative's link to onLinkClick. */
@SuppressLint("SetJavaScriptEnabled")
open class RBaseWebView(context: Context) : WebView(context) {

    var onLinkClick: ((String) -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true cancels the navigation, so the creative stays on screen while the
                // URL goes to the callback; with no callback set, the click is simply dropped.
                onLinkClick?.invoke(url)
                return true
            }
        }
    }

    fun loadPageUrl(url: String) {
        loadUrl(url)
    }

    fun loadHtml(html: String) {
        // A null base URL makes the page load under about:blank.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /** Detaches the view and empties it, so that the pool can hand it out again. */
    fun reset() {
        // Cleared first, so the next user of this view never reaches the previous ad's click
        // handler.
        onLinkClick = null
        (parent as? ViewGroup)?.removeView(this)
        loadUrl("about:blank")
        clearHistory()
    }
}
