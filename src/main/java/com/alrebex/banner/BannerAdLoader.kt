/*
 * Loads a banner offer as ad type 91, wraps it in a BannerAd and hands the result to the app's
 * banner listener.
 */
package com.alrebex.banner

import com.alrebex.RXError
import com.alrebex.core.HtmlAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import org.json.JSONObject

internal class BannerAdLoader(unitId: String, bidFloor: Double, private val listener: RXSdkAd.RXBannerAdListener) :
    HtmlAdLoader(unitId, bidFloor) {

    /**
     * One RXAdInfo serves every callback of this load.
     */
    private val adInfo = RXAdInfo(unitId)

    override fun getAdType(): Int = 91

    override fun onOffer(offer: JSONObject) {
        listener.success(adInfo, BannerAd(adInfo, offer))
    }

    override fun onFail(error: RXError) {
        listener.failure(adInfo, error)
    }
}
