/*
 * Declares the four ad loads and their listeners. Each load answers through success with a loaded
 * ad or failure with an RXError, and the splash listener also has a timeout callback.
 */
package com.alrebex.out

import android.content.Context
import com.alrebex.RXError
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/** The app's entry to the ads; listeners may be called off the main thread. */
interface RXSdkAd {
    interface RXBannerAdListener {
        fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd)

        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXInterstitialAdListener {
        fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd)

        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXSplashAdListener {
        fun success(adInfo: RXAdInfo, ad: RXSplashAd)

        fun failure(adInfo: RXAdInfo, error: RXError)

        /**
         * Only splash loads have a timeout, set in seconds through loadSplash.
         */
        fun timeout(adInfo: RXAdInfo)
    }

    interface RXRewardVideoAdListener {
        fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd)

        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    /**
     * bidFloor is sent with the request as bid_floor.
     */
    fun loadBanner(context: Context, unitId: String, bidFloor: Double, listener: RXBannerAdListener)

    fun loadInterstitial(unitId: String, bidFloor: Double, listener: RXInterstitialAdListener)

    fun loadSplash(unitId: String, timeoutSeconds: Int, bidFloor: Double, listener: RXSplashAdListener)

    fun loadRewardVideo(unitId: String, bidFloor: Double, listener: RXRewardVideoAdListener)
}
