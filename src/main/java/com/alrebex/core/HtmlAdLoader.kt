/*
 * Drives an html ad load from start to offer. It checks init, refuses a second request while one
 * is running, and accepts the answer's first offer only when that offer carries html.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.RXSDK
import org.json.JSONArray
import org.json.JSONObject

/** Loads an html creative (banner, interstitial, splash): the first offer of the answer, with its html. */
internal abstract class HtmlAdLoader(unitId: String, bidFloor: Double) : BaseAdLoadController(unitId, bidFloor) {

    override fun load() {
        super.load()
        generateRequestId()
        if (!RXSDK.isInitialized()) {
            onFail(RXError.NOT_INITIALIZED)
            return
        }
        // State 3 marks this loader's request as running. Since RXSdkAdImpl makes a new loader per
        // load, this blocks only repeat load calls on one loader.
        if (loadState == 3) {
            onFail(RXError.AD_REQUESTING)
            return
        }
        changeLoadState(3)
        requestFromServer()
    }

    override fun onRequestFail(what: String, error: RXError) {
        changeLoadState(2)
        onFail(error)
    }

    override fun onRequestSuccess(what: String, json: String) {
        // Only index 0 is used; requestFromServer calls this only with a non-empty array.
        val offer = JSONArray(json).getJSONObject(0)
        if (offer.optString("html").isEmpty()) {
            onRequestFail(what, RXError.AD_ERROR_OFFER)
        } else {
            changeLoadState(1)
            onOffer(offer)
        }
    }

    abstract fun onOffer(offer: JSONObject)

    abstract fun onFail(error: RXError)
}
