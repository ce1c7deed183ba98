/*
 * Stand-in for the SDK's ad server, which can't be had: it serves the settings, ad and events
 * routes of https://….adserver.example on 127.0.0.1 (the SDK goes to it when the system property
 * rxsdk.server holds its address), the video and click links of its offers, and the sceneadsdk's
 * Volley requests. It knows the apps and units its caller gives it.
 */
package adserver

import com.obraren.sceneadsdk.encode.AESUtils
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** apps: each app id with the unit ids it has. Reward units (ad_type 94) get a video offer, others html. */
class AdServerStandIn(private val apps: Map<String, List<String>>) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The events received, in order. */
    val events = CopyOnWriteArrayList<JSONObject>()

    val address: String
        get() = "http://127.0.0.1:${server.address.port}"

    fun start(): AdServerStandIn {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { handle(it) }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    fun eventNames(): List<String> = events.map { it.getString("event") }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = exchange.requestURI.path
        val answer = when {
            path == "/ad/v1" -> settings(JSONObject(body))
            path == "/ad/v1/get" -> ad(JSONObject(body))
            path == "/ad/v1/event" -> JSONObject().put("status", 1).also { events.add(JSONObject(body)) }.toString()
            path.startsWith("/video/") -> "video of offer ${path.substringAfterLast('/')}\n".repeat(64)
            path.startsWith("/click/") -> "clicked ${path.substringAfterLast('/')}"
            else -> return reply(exchange, scene(body, exchange.requestHeaders.getFirst("Authorization")))
        }
        reply(exchange, answer.toByteArray())
    }

    private fun reply(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun settings(request: JSONObject): String {
        val units = apps[request.optString("app_id")]
            ?: return JSONObject().put("status", 3).put("msg", "unknown app").toString()
        val data = JSONArray(units.map {
            JSONObject().put("unit_id", it).put("template_id", 1).put("ad_cache_time", 3600)
        })
        return JSONObject().put("status", 1).put("data", JSONObject().put("units", data)).toString()
    }

    private fun ad(request: JSONObject): String {
        val unitId = request.optString("unit_id")
        if (apps[request.optString("app_id")]?.contains(unitId) != true) {
            return JSONObject().put("status", 2).put("msg", "no fill").toString()
        }
        val offerId = "$unitId-${request.optString("request_id")}"
        val clickUrl = "$address/click/$offerId"
        val offer = JSONObject().put("offer_id", offerId).put("click_url", clickUrl)
        if (request.optInt("ad_type") == 94) {
            offer.put("video_url", "$address/video/$offerId")
        } else {
            offer.put("html", "<html><body><a href=\"$clickUrl\">Ad $offerId</a></body></html>")
        }
        return JSONObject().put("status", 1).put("data", JSONArray().put(offer)).toString()
    }

    /** The request's body back under data, code 0; AES-encrypted when the Authorization says so; gzipped. */
    private fun scene(body: String, authorization: String?): ByteArray {
        var text = JSONObject().put("code", 0).put("msg", "ok").put("data", JSONObject(body)).toString()
        if (authorization != null && JSONObject(authorization).optBoolean("encrypt")) {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(AESUtils.KEY.toByteArray(), "AES"))
            text = Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        }
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray()) }
        return out.toByteArray()
    }
}
