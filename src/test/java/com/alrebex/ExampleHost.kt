/*
 * Runs the SDK end to end under Robolectric against the server from TestHost. It inits, loads and
 * shows a reward video, loads a banner, an interstitial and a splash through the TopOn adapters,
 * and sends a sceneadsdk request through Volley. Every callback goes through log, which prints it
 * and records it in done. waitFor idles the main looper until that exact message is recorded, so
 * each step waits for the callback before it. At the end it prints the event names the server
 * received.
 */
package com.alrebex

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrebex.adapter.topon.RoulaxBannerAdapter
import com.alrebex.adapter.topon.RoulaxInterstitialAdapter
import com.alrebex.adapter.topon.RoulaxSplashAdapter
import com.alrebex.interstitial.RXInterstitialActivity
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.reward.RXRewardVideoActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.anythink.banner.unitgroup.api.CustomBannerEventListener
import com.anythink.core.api.ATBaseAdAdapter
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener
import com.obraren.sceneadsdk.base.net.StarbabaRequest
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: an example host that plays the app's and TopOn's part against the ad server
 * stand-in, printing each callback and, at the end, the events the server received.
 * Run with: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    /**
     * Every access locks done, since callbacks and the waiting checks share it.
     */
    private val done = mutableSetOf<String>()

    private fun log(msg: String) {
        println("[host] $msg")
        synchronized(done) { done.add(msg) }
    }

    /**
     * Matches the whole message text, so each waited string must equal what the callback logs word
     * for word.
     */
    private fun waitFor(msg: String) = TestHost.waitUntil(msg) { synchronized(done) { msg in done } }

    /**
     * One object plays every TopOn listener role, so all adapters report into the same log.
     */
    private val topOn = object : ATCustomLoadListener, CustomBannerEventListener, CustomInterstitialEventListener,
        CustomSplashEventListener {
        override fun onAdCacheLoaded() = log("TopOn: onAdCacheLoaded")
        override fun onAdLoadError(errorCode: String, errorMsg: String) = log("TopOn: onAdLoadError $errorCode $errorMsg")
        override fun onBannerAdShow() = log("TopOn: onBannerAdShow")
        override fun onBannerAdClicked() = log("TopOn: onBannerAdClicked")
        override fun onInterstitialAdShow() = log("TopOn: onInterstitialAdShow")
        override fun onInterstitialAdVideoError(errorCode: String, errorMsg: String) = log("TopOn: onInterstitialAdVideoError")
        override fun onInterstitialAdClicked() = log("TopOn: onInterstitialAdClicked")
        override fun onInterstitialAdClose() = log("TopOn: onInterstitialAdClose")
        override fun onSplashAdShow() = log("TopOn: onSplashAdShow")
        override fun onSplashAdClicked() = log("TopOn: onSplashAdClicked")
        override fun onSplashAdDismiss(reason: Int) = log("TopOn: onSplashAdDismiss $reason")
    }

    @Test
    fun run() {
        val server = TestHost.startServer()
        println("[host] ad server stand-in at ${server.address}")
        // The shadow of the SDK's Application records the intents the SDK starts.
        val app = shadowOf(RContext.getInstance().context as Application)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(layout)

        RXSDK.init(TestHost.APP_ID, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() = log("app: onSDKInitSuccess")
            override fun onSDKInitFailure(error: RXError) = log("app: onSDKInitFailure $error")
        })
        // The later loads need a finished init.
        waitFor("app: onSDKInitSuccess")

        var loadedAd: RXRewardVideoAd? = null
        RXSDK.createRXSdkAd().loadRewardVideo("rv-1", 0.0, object : RXSdkAd.RXRewardVideoAdListener {
            override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) {
                log("app: reward video loaded")
                loadedAd = rewardVideoAd
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) = log("app: reward video failed $error")
        })
        waitFor("app: reward video loaded")
        // The !! relies on success having set loadedAd before waitFor returned.
        loadedAd!!.apply {
            // Set before show, so it becomes the message of the close dialog.
            setAlertDialogText("Close the video and lose the reward?")
            setRewardVideoEventListener(object : RXRewardVideoEventListener {
                override fun onAdShow(adInfo: RXAdInfo) = log("app: onAdShow")
                override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) = log("app: onAdShowFail $error")
                override fun onAdClick(adInfo: RXAdInfo) = log("app: onAdClick")
                override fun onRewarded(adInfo: RXAdInfo) = log("app: onRewarded")
                override fun onAdClose(adInfo: RXAdInfo) = log("app: onAdClose")
            })
            log("app: isReady ${isReady()}")
            show()
        }
        // Robolectric does not launch started activities, so the player is built from the next
        // started intent, which show produced.
        val player = Robolectric.buildActivity(RXRewardVideoActivity::class.java, app.nextStartedActivity).setup().get()
        // Finishing playback through the shadow fires onRewarded, so the Close click below ends
        // without a dialog.
        shadowOf(player.videoView).onCompletionListener.onCompletion(null)
        player.closeView.performClick()

        val banner = RoulaxBannerAdapter().apply { mImpressionEventListener = topOn }
        load(banner, "unit_id" to "banner-1")
        layout.addView(banner.getBannerView())

        val interstitial = RoulaxInterstitialAdapter().apply { mImpressListener = topOn }
        load(interstitial, "unit_id" to "inter-1")
        interstitial.show(activity)
        // The interstitial is also built from its started intent and closed through its close
        // view.
        Robolectric.buildActivity(RXInterstitialActivity::class.java, app.nextStartedActivity).setup().get().closeView.performClick()
        waitFor("TopOn: onInterstitialAdClose")

        val splash = RoulaxSplashAdapter().apply { mImpressionListener = topOn }
        load(splash, "splash_unit_id" to "splash-1")
        val container = FrameLayout(activity)
        layout.addView(container)
        splash.show(activity, container as ViewGroup)
        // Six seconds of looper time pass the five-second countdown, so the splash dismisses
        // without a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        waitFor("TopOn: onSplashAdDismiss 0")

        // Both the answer and the error are logged with a "sceneadsdk" prefix.
        Volley.newRequestQueue(activity).add(StarbabaRequest(Request.Method.POST, "${server.address}/scene",
            JSONObject().put("scene", "home"), """{"encrypt":true}""",
            Response.Listener { log("sceneadsdk: answer $it") }, Response.ErrorListener { log("sceneadsdk: error $it") }))
        // Waits for either outcome by that prefix.
        TestHost.waitUntil("sceneadsdk answer") { synchronized(done) { done.any { it.startsWith("sceneadsdk") } } }

        // Gives the event posts time to reach the server before its list is read.
        Thread.sleep(500)
        println("[host] events the ad server received:")
        server.eventNames().forEach { println("[host]   $it") }
        server.stop()
    }

    private fun load(adapter: ATBaseAdAdapter, unit: Pair<String, Any>) {
        adapter.mLoadListener = topOn
        // The previous load's message is removed, so waitFor waits for this adapter's own
        // onAdCacheLoaded.
        synchronized(done) { done.remove("TopOn: onAdCacheLoaded") }
        log("TopOn: load ${adapter.networkName}")
        // The map carries app_id plus the unit pair; the splash adapter is given its id under
        // "splash_unit_id".
        adapter.loadCustomNetworkAd(RContext.getInstance().context, mapOf("app_id" to TestHost.APP_ID, unit), null)
        waitFor("TopOn: onAdCacheLoaded")
    }
}
