/*
 * Checks RWebViewManager's WebView pool and the inner JavaScript bridge, which answers page
 * queries and forwards page events. The pool is a static map from view to PoolStatus, shared by
 * every test in the process.
 */
package com.alrebex.adlibrary.web

import com.alrebex.TestHost
import com.alrebex.adlibrary.web.javascript.RadInnerJsBridge
import com.alrebex.core.interactivead.InteractiveAdSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RWebViewManagerTest {

    @Test
    fun poolHandsOutClearedViewsAndKeepsThree() {
        val pool = RWebViewManager.getWebViewCachePool()
        // Views other tests left working: cleared, the pool is back to three free ones.
        pool.keys.filter { pool[it] == RWebViewManager.PoolStatus.WORKING }.forEach { RWebViewManager.clear(it) }
        assertEquals(3, pool.size)
        // Once the three free views are taken, a fourth request gets a new view and grows the pool
        // to four. Clearing that extra view drops it from the map. Clearing a pooled view marks it
        // free instead, so the next request reuses it and the one after gets another view.
        val views = List(3) { RWebViewManager.getWebViewWithHtml("<p>$it</p>") }
        assertEquals(shadowOf(views[0]).lastLoadDataWithBaseURL.data, "<p>0</p>")
        val fourth = RWebViewManager.getWebView("http://127.0.0.1/page")
        assertTrue(fourth !in views)
        assertEquals(4, pool.size)

        RWebViewManager.clear(fourth)
        assertFalse(pool.containsKey(fourth))
        RWebViewManager.clear(views[1])
        assertSame(views[1], RWebViewManager.getWebViewWithHtml("<p>again</p>"))
        assertNotSame(views[1], RWebViewManager.getWebViewWithHtml("<p>new</p>"))
    }

    @Test
    fun innerBridgeAnswersAndForwardsEvents() {
        // The server runs only for initSdk, and the bridge is still expected to report the SDK's
        // app id after the server stops.
        val server = TestHost.startServer()
        TestHost.initSdk()
        server.stop()
        var event = ""
        // The bridge looks up session_id in InteractiveAdSessions.sessions by its unit id.
        InteractiveAdSessions.sessions["banner-1"] = "session-9"
        val bridge = RadInnerJsBridge("banner-1", object : RadInnerJsBridge.JsBridgeCallback() {
            override fun onEvent(eventName: String?, eventValue: String?) {
                event = "$eventName=$eventValue"
            }
        })
        val view = RWebViewManager.getWebViewWithHtml("<p>bridge</p>")
        view.addJavascriptInterface(bridge, bridge.setBridgeName())
        // The interface is fetched back under the name that setBridgeName returned, which is
        // expected to be "_radsdk_inner_bridge_kit". An unknown key gives an empty string.
        val page = shadowOf(view).getJavascriptInterface("_radsdk_inner_bridge_kit") as RadInnerJsBridge
        assertEquals("banner-1", page.getBaseInof("unit_id"))
        assertEquals("session-9", page.getBaseInof("session_id"))
        assertEquals(TestHost.APP_ID, page.getBaseInof("app_id"))
        assertEquals("", page.getBaseInof("unknown"))
        page.onEvent("play", "1")
        assertEquals("play=1", event)
        // Returning the view to the pool keeps the free count at three for the pool test.
        RWebViewManager.clear(view)
    }
}
