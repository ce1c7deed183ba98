/*
 * Connects a mediation interstitial request to this SDK. loadCustomNetworkAd checks the server
 * extras for app_id and unit_id, then starts the SDK through RoulaxInitManager. After init
 * succeeds, loadInter requests an ad using the bid floor from those extras. The loaded ad is kept
 * in interAd, which isAdReady, show and destory read. Its show, click, close and show-failure
 * events are forwarded to mImpressListener, while load and init errors go to mLoadListener.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.content.Context
import android.util.Log
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener

class RoulaxInterstitialAdapter: CustomInterstitialAdapter() {

    private var interAd: RXInterstitialAd? = null
    private var unitId = ""

    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        logger("loadCustomNetworkAd")

        // Null extras and missing keys both report code 1002, with different messages.
        serverExtras?.let {
            if (serverExtras.containsKey("app_id") && serverExtras.containsKey("unit_id")) {
                val appId = serverExtras["app_id"].toString()
                unitId = serverExtras["unit_id"].toString()
                RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener{
                    override fun onSDKInitSuccess() {
                        // The bid floor is read from the extras only once init has succeeded.
                        loadInter(RoulaxToponConst.getBidFloor(serverExtras))
                    }

                    override fun onSDKInitFailure(error: RXError) {
                        mLoadListener.onAdLoadError(error.code, error.msg)
                    }
                })
            } else {
                mLoadListener.onAdLoadError("1002", "appId or unitId is null")
            }
        } ?: mLoadListener.onAdLoadError("1002", "serve param null")
    }

    private fun loadInter(bid: Double){
        RXSDK.createRXSdkAd().loadInterstitial(unitId, bid, object : RXSdkAd.RXInterstitialAdListener {
            override fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd) {
                // Stored before onAdCacheLoaded fires, so isAdReady and show already see the ad
                // when the mediation layer reacts.
                this@RoulaxInterstitialAdapter.interAd = interAd
                // Events are wired before the ad is reported as loaded, so no show or click event
                // is missed.
                setInterListener()
                mLoadListener.onAdCacheLoaded()
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                mLoadListener.onAdLoadError(error.code, error.msg)
            }
        })
    }

    private fun setInterListener() {
        // Each SDK event maps one-to-one onto the matching mImpressListener callback.
        interAd?.setInterstitialEventListener(object : RXInterstitialEventListener{
            override fun onAdShow(adInfo: RXAdInfo) {
                mImpressListener.onInterstitialAdShow()
            }

            override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) {
                // Show failures are reported through the video-error callback with the SDK error's
                // code and message.
                mImpressListener.onInterstitialAdVideoError(
                    error.code, error.msg)
            }

            override fun onAdClick(adInfo: RXAdInfo) {
                mImpressListener.onInterstitialAdClicked()
            }

            override fun onAdClose(adInfo: RXAdInfo) {
                mImpressListener.onInterstitialAdClose()
            }

        })
    }

    override fun destory() {
        // Does nothing when no ad was loaded.
        interAd?.release()
    }

    override fun getNetworkName(): String {
        return "AdNetwork-Interstitial"
    }

    override fun getNetworkSDKVersion(): String {
        return "1.0"
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun isAdReady(): Boolean {
        // Reports false while no ad has been loaded.
        return interAd?.isReady() ?:  false
    }

    override fun show(activity: Activity?) {
        // With no loaded ad, show reports a video error with an empty code and message instead of
        // showing anything.
        interAd?.show() ?: mImpressListener.onInterstitialAdVideoError("", "")
    }

    private fun logger(msg: String) {
        Log.d("RoulaxInterstitialAdapter", msg)
    }
}
