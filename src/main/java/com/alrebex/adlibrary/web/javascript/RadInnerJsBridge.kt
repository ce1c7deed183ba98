/*
 * Exposes methods that page script inside the ad web view can call. getBaseInof answers lookups
 * for common request parameters, the unit id and the interactive session id. Every other method
 * forwards a page event unchanged to the JsBridgeCallback given at construction. JsBridgeCallback
 * supplies empty defaults, so a caller overrides only the events it handles, and setBridgeName
 * supplies the bridge name to RadJsBridgeBase.
 */
package com.alrebex.adlibrary.web.javascript

import android.webkit.JavascriptInterface
import com.alrebex.Const
import com.alrebex.core.interactivead.InteractiveAdSessions
import com.alrebex.tools.ParamsTool

class RadInnerJsBridge(private val unitId: String, private val adapter: JsBridgeCallback): RadJsBridgeBase() {

    /**
     * Lookup order matters: a common parameter named unit_id or session_id would be returned
     * instead of the local values. Those two keys match regardless of case. session_id yields null
     * when InteractiveAdSessions has no entry for unitId, and unknown keys or any thrown exception
     * yield an empty string.
     */
    @JavascriptInterface
    fun getBaseInof(key: String): String? {

        try {
            return if(ParamsTool.structureCommonParams().containsKey(key)) {
                ParamsTool.structureCommonParams()[key].toString()
            }else if(key.equals("unit_id",true)) {
                unitId
            }else if(key.equals("session_id",true)) {
                InteractiveAdSessions.sessions[unitId]
            } else {
                ""
            }
        }catch (e: Exception) {
            // Stack traces print only when debug logging is on; in either case the caller gets an
            // empty string.
            if(Const.LOG_CONFIG.debug) {
                e.printStackTrace()
            }
        }

        return ""
    }


    /**
     * The WebView invokes JavascriptInterface methods on a background thread, not the main thread,
     * so callback implementations that touch views must post to the UI thread themselves.
     */
    @JavascriptInterface
    fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String, jumptype: Int) {
        adapter.onAdSelected(pageindexid, packagename, jumpurl, jumptype)
    }
    @JavascriptInterface
    fun onAdSelectShowSuccess(showMode: Int) {
        adapter.onAdSelectShowSuccess(showMode)
    }
    @JavascriptInterface
    fun onH5Init() {
        adapter.onH5Init()
    }

    @JavascriptInterface
    fun onH5PageLoadStart() {
        adapter.onH5PageLoadStart()
    }

    @JavascriptInterface
    fun onH5PageLoadFailed(error: String?) {
        adapter.onH5PageLoadFailed(error)
    }

    @JavascriptInterface
    fun onH5PageLoadSuccess() {
        adapter.onH5PageLoadSuccess()
    }

    @JavascriptInterface
    fun onRewarded(){
        adapter.onRewarded()
    }

    @JavascriptInterface
    fun onInteractiveShowSuccess(){
        adapter.onInteractiveShowSuccess()
    }

    @JavascriptInterface
    fun onInteractiveShowFailed(error: String?) {
        adapter.onInteractiveShowFailed(error)
    }

    @JavascriptInterface
    fun onH5AdLoaded(adnumber: Int) {
        adapter.onH5AdLoaded(adnumber)
    }

    @JavascriptInterface
    fun onClickInteractive() {
        adapter.onClickInteractive()
    }

    @JavascriptInterface
    fun onPlayMaxTimes(H5gameid: String, remainingTimes: Int){
        adapter.onPlayMaxTimes(H5gameid, remainingTimes)
    }

    /**
     * This is a generic channel: the event name and value arrive as nullable strings straight from
     * the page and are passed on without any check.
     */
    @JavascriptInterface
    fun onEvent(eventName: String?, eventValue: String?) {
        adapter.onEvent(eventName, eventValue)
    }

    @JavascriptInterface
    fun onProgress(progress: Int) {
        adapter.onProgress(progress)
    }

    override fun setBridgeName(): String {
        return "_radsdk_inner_bridge_kit"
    }


    open class JsBridgeCallback {
        open fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String, jumptype: Int) {}
        open fun onAdSelectShowSuccess(showMode: Int) {}
        open fun onH5Init() {}
        open fun onH5PageLoadStart() {}
        open fun onH5PageLoadFailed(error: String?) {}
        open fun onH5PageLoadSuccess() {}
        open fun onRewarded() {}
        open fun onInteractiveShowSuccess() {}
        open fun onInteractiveShowFailed(error: String?) {}
        open fun onH5AdLoaded(adnumber: Int) {}
        open fun onClickInteractive() {}
        open fun onPlayMaxTimes(H5gameid: String, remainingTimes: Int) {}
        open fun onEvent(eventName: String?, eventValue: String?) {}
        open fun onProgress(progress: Int) {}
    }
}
