/*
 * Covers the reward-video path against a local AdServerStandIn. It loads through RXSDK or
 * RewardVideoLoader, shows RXRewardVideoActivity, walks through the leave-without-reward dialog,
 * and checks the rules for busy, bad and stored offers. loadListener keeps the loaded ad in `ad`
 * and writes either "success" or the error's code into `calls`, so one list holds both outcomes.
 * Each test starts with a fresh server and an initialized SDK.
 */
package com.alrebex.reward

import adserver.AdServerStandIn
import android.app.AlertDialog
import android.content.Intent
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.TestHost
import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.RoulaxExoManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {
    private lateinit var server: AdServerStandIn
    private val calls = CopyOnWriteArrayList<String>()
    private var ad: RXRewardVideoAd? = null

    private val loadListener = object : RXSdkAd.RXRewardVideoAdListener {
        override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) {
            ad = rewardVideoAd
            calls.add("success")
        }

        override fun failure(adInfo: RXAdInfo, error: RXError) {
            calls.add(error.code)
        }
    }

    @Before
    fun setUp() {
        server = TestHost.startServer()
        TestHost.initSdk()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Clears calls, starts one load and returns at the first entry, so a load that reports twice
     * can still add an entry after this returns.
     */
    private fun load(loader: RewardVideoLoader = RewardVideoLoader("rv-1", 0.0, loadListener)) {
        calls.clear()
        loader.load()
        TestHost.waitUntil("load") { calls.isNotEmpty() }
    }

    @Test
    fun loadShowRewardClickAndClose() {
        RXSDK.createRXSdkAd().loadRewardVideo("rv-1", 0.0, loadListener)
        TestHost.waitUntil("load") { calls.isNotEmpty() }
        assertEquals(listOf("success"), calls)
        val ad = ad!!
        assertTrue(ad.isReady())
        calls.clear()
        ad.setAlertDialogText("Leave without the reward?")
        ad.setRewardVideoEventListener(object : RXRewardVideoEventListener {
            override fun onAdShow(adInfo: RXAdInfo) { calls.add("show") }
            override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) { calls.add("showFail") }
            override fun onAdClick(adInfo: RXAdInfo) { calls.add("click") }
            override fun onRewarded(adInfo: RXAdInfo) { calls.add("rewarded") }
            override fun onAdClose(adInfo: RXAdInfo) { calls.add("close") }
        })
        ad.show()
        // show starts the activity from the SDK's application context, and the ad is no longer
        // ready once it has been shown.
        val app = shadowOf(RContext.getInstance().context as android.app.Application)
        val activity = Robolectric.buildActivity(RXRewardVideoActivity::class.java, app.nextStartedActivity).setup().get()
        assertFalse(ad.isReady())

        activity.videoView.performClick()
        // A click on the video view is expected to open an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        activity.closeView.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Leave without the reward?", shadowOf(dialog).message)
        // Closing before the video ends shows a dialog with the text set earlier. Its negative
        // button leaves the activity running and adds no event.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertFalse(activity.isFinishing)

        // Ending playback through the shadow's completion listener grants the reward. After that,
        // close finishes the activity at once, and the whole run yields only show, click, rewarded
        // and close.
        shadowOf(activity.videoView).onCompletionListener.onCompletion(null)
        activity.closeView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("show", "click", "rewarded", "close"), calls)
    }

    @Test
    fun loadRules() {
        // After resetSdk, a load fails at once with NOT_INITIALIZED's code.
        TestHost.resetSdk()
        load()
        assertEquals(listOf(RXError.NOT_INITIALIZED.code), calls)

        TestHost.initSdk()
        val loader = RewardVideoLoader("rv-1", 0.0, loadListener)
        // A second load on the same loader while the first is still running is expected to fail
        // with AD_REQUESTING. The first load's success then arrives, so the two entries come in
        // that order.
        loader.load()
        load(loader)
        TestHost.waitUntil("first load") { calls.size == 2 }
        assertEquals(listOf(RXError.AD_REQUESTING.code, "success"), calls)

        calls.clear()
        // onRequestSuccess is fed offer arrays directly. An offer with no video_url fails with
        // AD_ERROR_OFFER, and this is checked without waiting, so it is reported within the call.
        loader.onRequestSuccess("rv-1", """[{"offer_id":"no-video"}]""")
        assertEquals(listOf(RXError.AD_ERROR_OFFER.code), calls)

        calls.clear()
        // An offer whose video cannot be fetched, at a local port the server does not use, is
        // expected to fail with VIDEO_LOAD_TIMEOUT. The offer still stays stored for the unit.
        loader.onRequestSuccess("rv-1", """[{"offer_id":"dead","video_url":"http://127.0.0.1:1/video"}]""")
        TestHost.waitUntil("download failure") { calls.isNotEmpty() }
        assertEquals(listOf(RXError.VIDEO_LOAD_TIMEOUT.code), calls)
        assertEquals("dead", RewardVideoRepository.getRewardVideoByUnitId("rv-1")!!.offerId)
    }

    @Test
    fun storedOfferServesWithinCacheTimeOnly() {
        // A stored offer, plus a file at the cache path RoulaxExoManager gives for its video_url,
        // lets a load succeed from the store and keep the offer id "stored".
        val stored = OfferRewardVideo().apply {
            fromJson(JSONObject().put("offer_id", "stored").put("video_url", "http://127.0.0.1:1/stored"))
            unitId = "rv-1"
        }
        RewardVideoRepository.cacheRewardVideo(stored)
        val context = RContext.getInstance().context
        RoulaxExoManager.getCacheFile(context, stored.videoUrl).apply { parentFile!!.mkdirs() }.writeText("video")
        load()
        assertEquals(listOf("success"), calls)
        assertEquals("stored", RewardVideoRepository.getRewardVideoByUnitId("rv-1")!!.offerId)

        // 3_601_000 ms is 3601 s, one second past the 3600-second ad_cache_time the server gives
        // every unit. The stored offer is therefore expected to be stale, and the next load
        // fetches a new offer whose id is "rv-1-" plus the request id.
        val oneHourAndASecondAgo = System.currentTimeMillis() - 3_601_000
        CacheDatabaseHolder.holder.instance.database().writableDatabase
            .execSQL("UPDATE offer SET cache_time = ?", arrayOf(oneHourAndASecondAgo))
        load()
        assertEquals(listOf("success"), calls)
        assertTrue(RewardVideoRepository.getRewardVideoByUnitId("rv-1")!!.offerId.startsWith("rv-1-"))
    }
}
