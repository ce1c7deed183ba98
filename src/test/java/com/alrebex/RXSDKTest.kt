/*
 * Tests RXSDK.init against the server from TestHost. It covers a successful init that stores the
 * units, failures for an unknown app and for an unreachable server, an empty id with an
 * overlapping init, and success from stored settings while the server stays silent. An IOUtils
 * round trip is tested too. setUp starts a new server, which also sets rxsdk.server, and resets
 * RXSDK's static state; listener records "success" or each error code in order.
 */
package com.alrebex

import adserver.AdServerStandIn
import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.utils.IOUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RXSDKTest {
    private lateinit var server: AdServerStandIn
    /**
     * CopyOnWriteArrayList because callbacks may add from other threads while the test reads.
     */
    private val results = CopyOnWriteArrayList<String>()

    private val listener = object : RXSDK.RXSDKInitListener {
        override fun onSDKInitSuccess() {
            results.add("success")
        }

        override fun onSDKInitFailure(error: RXError) {
            results.add(error.code)
        }
    }

    @Before
    fun setUp() {
        server = TestHost.startServer()
        TestHost.resetSdk()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun initFromServerStoresUnits() {
        RXSDK.init(TestHost.APP_ID, listener)
        // Waits on the server's event list rather than the callback, so rx_init is there to check
        // below.
        TestHost.waitUntil("rx_init_success") { "rx_init_success" in server.eventNames() }
        assertEquals(listOf("success"), results)
        assertTrue(RXSDK.isInitialized())
        assertEquals(TestHost.APP_ID, RXSDK.getAppID())
        val units = CacheDatabaseHolder.holder.instance.database().getSettingAll().map { it.unitId }
        // Same order as the unit list TestHost gives the server.
        assertEquals(listOf("rv-1", "banner-1", "inter-1", "splash-1"), units)
        assertEquals("rx_init", server.eventNames().first())
    }

    @Test
    fun unknownAppOrNoNetworkFailsAndInitRunsAgain() {
        RXSDK.init("unknown-app", listener)
        TestHost.waitUntil("failure") { results.size == 1 }
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // the second init cannot connect.
        System.setProperty("rxsdk.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        RXSDK.init(TestHost.APP_ID, listener)
        TestHost.waitUntil("second failure") { results.size == 2 }
        // An unknown app and an unreachable server both report BAD_INIT_RESPONSE.
        assertEquals(listOf(RXError.BAD_INIT_RESPONSE.code, RXError.BAD_INIT_RESPONSE.code), results)
        // After failures the SDK stays not initialized, which is why init could run again.
        assertTrue(!RXSDK.isInitialized())
    }

    @Test
    fun emptyAppIdAndInitDuringInit() {
        RXSDK.init("", listener)
        RXSDK.init(TestHost.APP_ID, listener)
        RXSDK.init(TestHost.APP_ID, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() { results.add("later success") }
            override fun onSDKInitFailure(error: RXError) { results.add("later ${error.code}") }
        })
        TestHost.waitUntil("three answers") { results.size == 3 }
        // Trace: the empty id fails with EMPTY_APP_ID at once, the second call starts an init, the
        // third arrives while it runs and gets INITIALIZING, then the second completes with
        // success.
        assertEquals(listOf(RXError.EMPTY_APP_ID.code, "later ${RXError.INITIALIZING.code}", "success"), results)
    }

    @Test
    fun storedSettingsSucceedBeforeTheAnswer() {
        // A stored setting for rv-1 lets init succeed without an answer.
        CacheDatabaseHolder.holder.instance.database().replaceSettings(listOf(Setting("rv-1", 1, 3600)))
        // The socket stays open through the wait, so the request connects but never gets an
        // answer, instead of being refused.
        ServerSocket(0).use { silent ->
            System.setProperty("rxsdk.server", "http://127.0.0.1:${silent.localPort}")
            RXSDK.init(TestHost.APP_ID, listener)
            TestHost.waitUntil("success") { results.isNotEmpty() }
        }
        assertEquals(listOf("success"), results)
        assertTrue(RXSDK.isInitialized())
    }

    @Test
    fun ioUtilsRoundTrips() {
        val file = File.createTempFile("rxsdk", ".txt")
        // A non-ASCII character checks that the written file reads back as the same UTF-8 text.
        IOUtils.writeStringToFile(file, "héllo")
        assertEquals("héllo", file.readText())
        IOUtils.deleteFile(file)
        assertTrue(!file.exists())
        val list = arrayListOf("a", "b")
        // serialize then deserialize must give an equal list.
        assertEquals(list, IOUtils.deserialize(ArrayList::class.java, IOUtils.serialize(list)))
    }
}
