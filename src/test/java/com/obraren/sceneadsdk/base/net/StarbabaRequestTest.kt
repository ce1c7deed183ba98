/*
 * Sends StarbabaRequest and StarbabaStringRequest through a real Volley queue to an
 * AdServerStandIn with no apps. Every path that server does not know gets its scene answer: the
 * request body echoed under data with code 0 and msg "ok", gzipped, and AES-encrypted when the
 * Authorization JSON has encrypt true. Both listeners write to `result`, and send clears it and
 * then waits until one of them has run.
 */
package com.obraren.sceneadsdk.base.net

import adserver.AdServerStandIn
import com.alrebex.RContext
import com.alrebex.TestHost
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StarbabaRequestTest {
    private lateinit var server: AdServerStandIn
    private lateinit var queue: RequestQueue
    /**
     * Holds either the JSONObject from the listener or the VolleyError from the error listener.
     */
    private var result: Any? = null

    private val listener = Response.Listener<JSONObject> { result = it }
    private val errorListener = Response.ErrorListener { result = it }

    @Before
    fun setUp() {
        server = AdServerStandIn(emptyMap()).start()
        queue = Volley.newRequestQueue(RContext.getInstance().context)
    }

    @After
    fun tearDown() {
        queue.stop()
        server.stop()
    }

    private fun send(request: Request<JSONObject>): Any {
        result = null
        queue.add(request)
        TestHost.waitUntil("answer") { result != null }
        return result!!
    }

    @Test
    fun expectedCodeReachesTheListener() {
        val body = JSONObject().put("page", "home")
        // With the default expected code, the answer's code 0 matches, and the listener gets the
        // whole JSON with the echoed body under data.
        val answer = send(StarbabaRequest(Request.Method.POST, "${server.address}/scene", body, null, listener, errorListener))
        assertEquals("home", (answer as JSONObject).getJSONObject("data").getString("page"))
    }

    @Test
    fun anotherCodeGivesServerError() {
        // Here the expected code differs from the server's 0, so the error listener is expected to
        // get a StarbabaServerError holding the answer's code and msg.
        val answer = send(StarbabaRequest(Request.Method.POST, "${server.address}/scene", JSONObject(), null,
            listener, errorListener, StarbabaRequest.STATUS_SERVER_HANDLE_ERROR))
        assertEquals(0, (answer as StarbabaServerError).errorCode)
        assertEquals("ok", answer.message)
    }

    @Test
    fun encryptedAnswerIsReadAndABadAuthorizationIsAParseError() {
        // The server reads this fourth argument from the Authorization header. With encrypt true
        // the answer comes back encrypted and is expected to be read back to {"n":7}. With
        // {"token":"t"} the answer is plain, and the request is expected to end in a ParseError.
        val answer = send(StarbabaStringRequest(Request.Method.POST, "${server.address}/scene", """{"n":7}""",
            """{"encrypt":true}""", listener, errorListener))
        assertEquals(7, (answer as JSONObject).getJSONObject("data").getInt("n"))
        val error = send(StarbabaStringRequest(Request.Method.POST, "${server.address}/scene", "{}",
            """{"token":"t"}""", listener, errorListener))
        assertTrue(error is ParseError)
    }
}
