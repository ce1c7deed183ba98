/*
 * Sends the SDK's HTTP requests on a pool of daemon threads. post sends the parameters as a JSON
 * body and get sends no body. Both decode the answer's bytes and route the result by status to
 * onRequestSucceed, onCodeError or onRequestFailed.
 */
package com.alrebex.http

import android.util.Log
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Posts JSON and gets bytes off the calling thread; the listener is called on that I/O thread.
 * When the system property rxsdk.server is set (e.g. http://127.0.0.1:8421), each request goes to
 * that origin, keeping its path.
 */
object HttpClient {
    /**
     * Daemon threads do not keep the process alive; the cached pool starts a thread per concurrent
     * request and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool { Thread(it, "rxsdk-http").apply { isDaemon = true } }

    /**
     * Read only for the debug switch; until a provider is set, nothing is logged.
     */
    @Volatile
    private var configProvider: HttpConfigProvider? = null

    fun setConfigProvider(provider: HttpConfigProvider) {
        configProvider = provider
    }

    fun post(url: String, params: Map<String, Any?>, listener: RCustomResponseListener<String>) {
        // Kotlin's toByteArray and String(bytes) both use UTF-8, matching the charset named in the
        // Content-Type.
        request(url, JSONObject(params).toString().toByteArray(), listener) { String(it) }
    }

    fun get(url: String, listener: RCustomResponseListener<ByteArray>) {
        request(url, null, listener) { it }
    }

    private fun <T> request(url: String, body: ByteArray?, listener: RCustomResponseListener<T>, read: (ByteArray) -> T) {
        executor.execute {
            val target = serverUrl(url)
            log("request $target ${body?.let { String(it) } ?: ""}")
            val response = try {
                val connection = URL(target).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                // Without a body the connection keeps its GET default and sends nothing.
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
                    connection.outputStream.use { it.write(body) }
                }
                val code = connection.responseCode
                // Error answers are read from errorStream, which can be null; an empty array
                // stands in for the body then.
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
                connection.disconnect()
                Response(code, read(bytes))
            } catch (e: IOException) {
                log("request $target failed: $e")
                // A connection failure carries code -1, a null body and the exception.
                listener.onRequestFailed(0, Response<T>(-1, null, e))
                return@execute
            }
            log("answer ${response.responseCode()} from $target: ${response.get()}")
            // Status alone picks the callback: for example, 204 goes to onRequestSucceed with an
            // empty body, and 404 goes to onCodeError with the error text.
            if (response.responseCode() in 200..299) {
                listener.onRequestSucceed(0, response)
            } else {
                listener.onCodeError(0, response)
            }
        }
    }

    private fun serverUrl(url: String): String {
        // URL.file keeps the path and query, so only the scheme, host and port are swapped; a
        // trailing slash on the property is trimmed to avoid a double slash.
        val server = System.getProperty("rxsdk.server") ?: return url
        val origin = URL(url)
        return server.trimEnd('/') + origin.file
    }

    private fun log(msg: String) {
        if (configProvider?.isDebug() == true) {
            Log.d("HttpClient", msg)
        }
    }
}
