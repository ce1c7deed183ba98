/*
 * Connects Roulax splash ads to the AnyThink custom splash adapter contract. loadCustomNetworkAd
 * reads the ids from the server extras and initializes the SDK through RoulaxInitManager;
 * loadSplashAd then fetches the ad and stores it in splashAd. show attaches the ad's view to the
 * host container and registers this object as the event listener, so the SDK's show, click and
 * dismiss events are relayed to mImpressionListener. Load results go to mLoadListener, and show
 * must follow a successful load because it relies on splashAd being set.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener

class RoulaxSplashAdapter : CustomSplashAdapter(), RXSplashEventListener {

    private var splashAd: RXSplashAd? = null
    private var unitId: String = ""
    private var appId: String = ""
    /**
     * Kept so that loadSplashAd can read the bid floor after the asynchronous SDK init completes.
     */
    private var serverExtra: Map<String, Any>? = null

    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtra: MutableMap<String, Any>?,
        localParam: MutableMap<String, Any>?
    ) {
        if (serverExtra == null) {
            mLoadListener?.onAdLoadError("1002", "server extra params is empty!")
            return
        }

        this.serverExtra = serverExtra

        // Only the presence of each key is checked; the values are converted with toString, so any
        // value type is accepted.
        if (!serverExtra.containsKey("app_id") || !serverExtra.containsKey("splash_unit_id")) {
            mLoadListener?.onAdLoadError("1001", "app_id or splash_unit_id is empty!")
            return
        }

        appId = serverExtra["app_id"].toString()
        unitId = serverExtra["splash_unit_id"].toString()

        // Loading starts only from the init success callback, so the ad request always runs after
        // the SDK is ready; an init failure is reported as a load error with code 9003.
        RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() {
                loadSplashAd()
            }

            override fun onSDKInitFailure(error: RXError) {
                mLoadListener?.onAdLoadError("9003", error.msg)
            }
        })
    }

    private fun loadSplashAd() {
        // The timeout is passed in whole seconds through integer division: 5000 becomes 5, and
        // anything below 1000 becomes 0. serverExtra is non-null here because loadCustomNetworkAd
        // stores it before it starts init.
        RXSDK.createRXSdkAd().loadSplash(unitId, mFetchAdTimeout / 1000, RoulaxToponConst.getBidFloor(serverExtra!!), object : RXSdkAd.RXSplashAdListener {

            override fun success(adInfo: RXAdInfo, ad: RXSplashAd) {
                // The ad is cached before the listener is notified, so isAdReady already returns
                // true when the host learns that the load succeeded.
                splashAd = ad
                mLoadListener?.onAdCacheLoaded()
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                mLoadListener?.onAdLoadError(error.code, error.msg)
            }

            override fun timeout(adInfo: RXAdInfo) {
                mLoadListener.onAdLoadError("9010", "onTimeout")
            }
        })
    }

    /**
     * Dropping the reference makes isAdReady false, so a later show reports a dismiss instead of
     * displaying anything.
     */
    override fun destory() {
        splashAd = null
    }

    override fun getNetworkName(): String {
        return "Roulax-Splash"
    }

    override fun getNetworkSDKVersion(): String {
        return "1.0"
    }

    override fun isAdReady(): Boolean {
        return splashAd?.isReady ?: false
    }

    /**
     * When the ad is not ready, the host gets a dismiss with code 2 and nothing is shown.
     */
    override fun show(activity: Activity, container: ViewGroup?) {
        if (!isAdReady()) {
            logger("splash ad is not ready")
            mImpressionListener?.onSplashAdDismiss(2)
            return
        }

        // The listener is registered before getSplashView, so show, click and dismiss events from
        // this view reach the callbacks below.
        splashAd!!.setEventListener(this)
        val adView: View? = splashAd!!.getSplashView(activity)
        if (adView != null && container != null) {
            container.addView(adView)
        }
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun onShowSuccess(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdShow()
    }

    /**
     * A failed show reaches the host as a dismiss with code 1, while a normal dismiss passes 0.
     */
    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        mImpressionListener?.onSplashAdDismiss(1)
    }

    override fun onClick(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdClicked()
    }

    override fun onDismiss(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdDismiss(0)
    }

    private fun logger(msg: String) {
        Log.d("RoulaxSplashAdapter", msg)
    }
}
