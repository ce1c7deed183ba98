/*
 * Connects a mediation banner request to this SDK. loadCustomNetworkAd reads app_id, unit_id and a
 * bid floor from the server extras and waits for RoulaxInitManager to report SDK init.
 * loadRXBanner then requests a banner and renders it on the main thread. Errors from init or from
 * the banner load go straight to mLoadListener with the SDK error's code and message. mBannerView
 * backs getBannerView and destory, but nothing in this class assigns it.
 */
package com.alrebex.adapter.topon

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.anythink.banner.unitgroup.api.CustomBannerAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.banner.RXBannerAd

class RoulaxBannerAdapter: CustomBannerAdapter() {

    private var appId = ""
    private var unitId = ""
    private var floorPrice = 0.0

    var mBannerView: View? = null

    /**
     * Bound to the main looper, so render runs on the UI thread whatever thread the load callback
     * arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        // Both keys are required. Without them neither init nor the banner load starts, and error
        // "1002" is reported.
        if (serverExtras != null && serverExtras.containsKey("app_id") && serverExtras.containsKey("unit_id")) {
            // Kept in fields because loadRXBanner and getNetworkPlacementId read them after init
            // finishes.
            appId = serverExtras["app_id"].toString()
            unitId = serverExtras["unit_id"].toString()
            // Stored before init starts, so the banner request uses the floor from this same
            // request's extras.
            floorPrice = RoulaxToponConst.getBidFloor(serverExtras)

            logger("${getNetworkName()} start load banner appId is $appId, unitId is " +
                    "$unitId, floor price is $floorPrice")

            RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                override fun onSDKInitSuccess() {
                    logger("${getNetworkName()} on init success")
                    loadRXBanner(context)
                }

                override fun onSDKInitFailure(error: RXError) {
                    logger("${getNetworkName()} on init fail")
                    mLoadListener.onAdLoadError(error.code, error.msg)
                }
            })
        } else {
            mLoadListener.onAdLoadError("1002", "appId or unitId is null")
        }
    }

    override fun destory() {
        if (mBannerView != null) {
            // Detaches the banner from its parent. A null parent means it is not attached, and
            // nothing is done.
            val parent = mBannerView!!.parent
            if (parent != null)
                (parent as ViewGroup).removeView(mBannerView)
        }
    }

    override fun getNetworkName(): String {
        return "AdNetwork-Banner"
    }

    override fun getNetworkSDKVersion(): String {
        return "1.0"
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun getBannerView(): View {
        // Throws if called before mBannerView has been assigned.
        return mBannerView!!
    }

    private fun loadRXBanner(context: Context?) {
        // With a null context no banner is requested and mLoadListener hears nothing.
        context?.let {
            RXSDK.createRXSdkAd().loadBanner(it, unitId, floorPrice, object : RXSdkAd.RXBannerAdListener{
                override fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd) {
                    // The adapter itself is handed to the banner listener before rendering starts.
                    bannerAd.setRXBannerListener(RoulaxBannerListener(this@RoulaxBannerAdapter))
                    mainHandler.post {
                        bannerAd.render()
                    }
                }

                override fun failure(adInfo: RXAdInfo, error: RXError) {
                    logger("${getNetworkName()} on ad load fail: $error")
                    mLoadListener.onAdLoadError(error.code, error.msg)
                }
            })
        }
    }

    private fun logger(msg: String) {
        Log.d("RoulaxBannerAdapter", msg)
    }
}
