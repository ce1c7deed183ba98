/*
 * Serves the app's load calls by building the loader for each ad kind and starting it, so results
 * reach the given listener from that loader. Nothing is kept between calls, and each call starts
 * its own request.
 */
package com.alrebex.core

import android.content.Context
import com.alrebex.banner.BannerAdLoader
import com.alrebex.interstitial.InterstitialAdLoader
import com.alrebex.out.RXSdkAd
import com.alrebex.reward.RewardVideoLoader
import com.alrebex.splash.SplashAdLoader

/** Each load starts a loader of its own. */
class RXSdkAdImpl : RXSdkAd {
    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, listener: RXSdkAd.RXBannerAdListener) {
        BannerAdLoader(unitId, bidFloor, listener).load()
    }

    override fun loadInterstitial(unitId: String, bidFloor: Double, listener: RXSdkAd.RXInterstitialAdListener) {
        InterstitialAdLoader(unitId, bidFloor, listener).load()
    }

    override fun loadSplash(unitId: String, timeoutSeconds: Int, bidFloor: Double, listener: RXSdkAd.RXSplashAdListener) {
        // timeoutSeconds is passed only to the splash loader.
        SplashAdLoader(unitId, timeoutSeconds, bidFloor, listener).load()
    }

    override fun loadRewardVideo(unitId: String, bidFloor: Double, listener: RXSdkAd.RXRewardVideoAdListener) {
        RewardVideoLoader(unitId, bidFloor, listener).load()
    }
}
