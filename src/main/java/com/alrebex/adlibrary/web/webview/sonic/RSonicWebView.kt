/*
 * Declares a web view type that adds no members of its own to RBaseWebView and passes its context
 * straight through.
 */
package com.alrebex.adlibrary.web.webview.sonic

import android.content.Context
import com.alrebex.adlibrary.web.webview.RBaseWebView

class RSonicWebView(context: Context) : RBaseWebView(context)
