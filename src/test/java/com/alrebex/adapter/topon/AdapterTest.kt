/*
 * Exercises the three Roulax mediation adapters (banner, interstitial and splash) under
 * Robolectric against a local AdServerStandIn. Each test hands the shared `host` listener to an
 * adapter, loads it with a server-extras map, and then drives show, click and close through
 * Robolectric shadows. Every callback lands as a short string in `calls`, and waitFor both waits
 * for and checks the exact sequence before clearing it, so each waitFor sees only the events since
 * the one before. Further tests cover load errors, bid-floor parsing, the splash timeout and one
 * shared init for concurrent loads.
 */
package com.alrebex.adapter.topon

import adserver.AdServerStandIn
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.TestHost
import com.alrebex.interstitial.RXInterstitialActivity
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.splash.RXSplashAd
import com.anythink.banner.unitgroup.api.CustomBannerEventListener
import com.anythink.core.api.ATBaseAdAdapter
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** TopOn's part, played through the stand-in's classes: load, wait, show, listen. */
@RunWith(RobolectricTestRunner::class)
class AdapterTest {
    private lateinit var server: AdServerStandIn
    /**
     * A thread-safe list, so entries added by listener calls on any thread are seen by waitFor's
     * size check.
     */
    private val calls = CopyOnWriteArrayList<String>()
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    /**
     * One object serves every listener interface. Show and click use the same strings for all
     * three formats, errors keep their code and dismiss keeps its reason, so expected sequences
     * read like "show", "click", "dismiss 0".
     */
    private val host = object : ATCustomLoadListener, CustomBannerEventListener, CustomInterstitialEventListener,
        CustomSplashEventListener {
        override fun onAdCacheLoaded() { calls.add("loaded") }
        override fun onAdLoadError(errorCode: String, errorMsg: String) { calls.add("error $errorCode") }
        override fun onBannerAdShow() { calls.add("show") }
        override fun onBannerAdClicked() { calls.add("click") }
        override fun onInterstitialAdShow() { calls.add("show") }
        override fun onInterstitialAdVideoError(errorCode: String, errorMsg: String) { calls.add("showError") }
        override fun onInterstitialAdClicked() { calls.add("click") }
        override fun onInterstitialAdClose() { calls.add("close") }
        override fun onSplashAdShow() { calls.add("show") }
        override fun onSplashAdClicked() { calls.add("click") }
        override fun onSplashAdDismiss(reason: Int) { calls.add("dismiss $reason") }
    }

    /**
     * Each test gets a fresh server, SDK state reset by TestHost, and a set-up Activity whose
     * content view is `container`, so views added to it sit in a live layout.
     */
    @Before
    fun setUp() {
        server = TestHost.startServer()
        TestHost.resetSdk()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The load listener is set before loading, and server extras always start with app_id; a later
     * pair with the same key would replace it. For example, load(adapter, "unit_id" to "banner-1")
     * passes {app_id=TestHost.APP_ID, unit_id=banner-1} with null local extras.
     */
    private fun load(adapter: ATBaseAdAdapter, vararg extras: Pair<String, Any>) {
        adapter.mLoadListener = host
        adapter.loadCustomNetworkAd(activity, mutableMapOf("app_id" to TestHost.APP_ID, *extras), null)
    }

    /**
     * Waits only for the count and then compares the whole list. A wrong order, a wrong value, or
     * an extra call that arrived in time all fail; waitFor("show", "click") needs exactly [show,
     * click].
     */
    private fun waitFor(vararg expected: String) {
        TestHost.waitUntil(expected.joinToString()) { calls.size >= expected.size }
        assertEquals(expected.toList(), calls)
        calls.clear()
    }

    @Suppress("DEPRECATION")
    private fun click(view: WebView) {
        // Robolectric does not run page scripts, so the click is simulated by handing the URL
        // straight to the view's WebViewClient through the deprecated String overload. The adapter
        // is expected to answer by starting an ACTION_VIEW activity, and nextStartedActivity takes
        // that intent off the queue.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "http://127.0.0.1/click")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val adapter = RoulaxBannerAdapter()
        adapter.mImpressionEventListener = host
        load(adapter, "unit_id" to "banner-1", "bid_floor" to "0.5")
        waitFor("loaded")
        container.addView(adapter.getBannerView())
        click(adapter.getBannerView() as WebView)
        waitFor("show", "click")
    }

    @Test
    fun interstitialLoadsShowsClicksAndCloses() {
        val adapter = RoulaxInterstitialAdapter()
        adapter.mImpressListener = host
        load(adapter, "unit_id" to "inter-1")
        waitFor("loaded")
        adapter.show(activity)
        // show starts the activity from the SDK's application context, so its intent is read from
        // that Application's shadow and then used to build RXInterstitialActivity.
        val intent = shadowOf(RContext.getInstance().context as android.app.Application).nextStartedActivity
        val controller = Robolectric.buildActivity(RXInterstitialActivity::class.java, intent).setup()
        click(controller.get().webView)
        controller.get().closeView.performClick()
        waitFor("show", "click", "close")
        // A second show of the same adapter is expected to fail with showError, so one load serves
        // one show.
        adapter.show(activity)
        waitFor("showError")
    }

    @Test
    fun splashLoadsShowsClicksAndDismisses() {
        val adapter = RoulaxSplashAdapter()
        adapter.mImpressionListener = host
        // The splash adapter reads its unit from "splash_unit_id", not "unit_id"; the missing-keys
        // test relies on this.
        load(adapter, "splash_unit_id" to "splash-1")
        waitFor("loaded")
        adapter.show(activity, container)
        // show is expected to put one ViewGroup into the container, holding the WebView at index 0
        // and the close view at index 1; clicking the close view dismisses with reason 0.
        val splash = container.getChildAt(0) as ViewGroup
        click(splash.getChildAt(0) as WebView)
        splash.getChildAt(1).performClick()
        waitFor("show", "click", "dismiss 0")
    }

    @Test
    fun splashTimesOut() {
        TestHost.initSdk()
        // A socket bound to a free port that never answers gives the SDK a server with no reply,
        // so only the timeout can end the load.
        ServerSocket(0).use { silent ->
            System.setProperty("rxsdk.server", "http://127.0.0.1:${silent.localPort}")
            RXSDK.createRXSdkAd().loadSplash("splash-1", 2, 0.0, object : RXSdkAd.RXSplashAdListener {
                override fun success(adInfo: RXAdInfo, ad: RXSplashAd) { calls.add("success") }
                override fun failure(adInfo: RXAdInfo, error: RXError) { calls.add("failure") }
                override fun timeout(adInfo: RXAdInfo) { calls.add("timeout") }
            })
            // idleFor moves the main looper's clock forward and runs whatever is due. With the 2
            // passed to loadSplash, nothing is expected after one second, and a single timeout is
            // expected after two, with neither success nor failure by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(emptyList<String>(), calls)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(listOf("timeout"), calls)
    }

    @Test
    fun missingKeysAndUnknownUnitsFail() {
        // Errors are expected in call order. Null extras give 1002 for both adapters, and so do
        // interstitial extras holding only app_id. Splash extras with unit_id but no
        // splash_unit_id are expected to give 1001.
        RoulaxInterstitialAdapter().apply { mLoadListener = host }.loadCustomNetworkAd(activity, null, null)
        load(RoulaxInterstitialAdapter())
        RoulaxSplashAdapter().apply { mLoadListener = host }.loadCustomNetworkAd(activity, null, null)
        load(RoulaxSplashAdapter(), "unit_id" to "splash-1")
        waitFor("error 1002", "error 1002", "error 1002", "error 1001")
        // The server answers status 2 "no fill" for a unit not listed under the app, and the
        // banner adapter is expected to pass this on as RXError.NO_FILL's code.
        load(RoulaxBannerAdapter(), "unit_id" to "unknown")
        waitFor("error ${RXError.NO_FILL.code}")
    }

    @Test
    fun bidFloorIsTheNumberOrZero() {
        // A string is parsed and a number is taken as it is; text that is not a number, or a
        // missing key, gives 0.0. The zero delta makes each match exact.
        assertEquals(0.5, RoulaxToponConst.getBidFloor(mapOf("bid_floor" to "0.5")), 0.0)
        assertEquals(2.0, RoulaxToponConst.getBidFloor(mapOf("bid_floor" to 2)), 0.0)
        assertEquals(0.0, RoulaxToponConst.getBidFloor(mapOf("bid_floor" to "none")), 0.0)
        assertEquals(0.0, RoulaxToponConst.getBidFloor(emptyMap()), 0.0)
    }

    @Test
    fun adaptersLoadingAtOnceShareOneInit() {
        // Both loads start before either finishes, yet the server's events are expected to hold
        // only one rx_init.
        load(RoulaxBannerAdapter(), "unit_id" to "banner-1")
        load(RoulaxInterstitialAdapter(), "unit_id" to "inter-1")
        waitFor("loaded", "loaded")
        assertEquals(1, server.eventNames().count { it == "rx_init" })
    }
}
