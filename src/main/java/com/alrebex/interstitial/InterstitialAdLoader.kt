/*
 * Loads an interstitial offer as ad type 92, wraps it in an InterstitialAd and hands it to the
 * app's listener.
 */
package com.alrebex.interstitial

import com.alrebex.RXError
import com.alrebex.core.HtmlAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import org.json.JSONObject

internal class InterstitialAdLoader(unitId: String, bidFloor: Double, private val listener: RXSdkAd.RXInterstitialAdListener) :
    HtmlAdLoader(unitId, bidFloor) {

    /**
     * Shared by the ad and every callback of this load.
     */
    private val adInfo = RXAdInfo(unitId)

    override fun getAdType(): Int = 92

    override fun onOffer(offer: JSONObject) {
        listener.success(adInfo, InterstitialAd(adInfo, offer))
    }

    override fun onFail(error: RXError) {
        listener.failure(adInfo, error)
    }
}
