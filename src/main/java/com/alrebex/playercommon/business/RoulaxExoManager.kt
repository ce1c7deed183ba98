/*
 * Keeps downloaded videos as files in a "rx_video" folder under the app's cache folder, one file
 * per URL. The file is named by a name-based UUID of the URL's bytes, so the same URL always maps
 * to the same file and no index has to be stored. isCached checks for that file, and
 * DownloadTracker fetches a URL through HttpClient and writes the body there. A player can open
 * the path once the callback reports success.
 */
package com.alrebex.playercommon.business

import android.content.Context
import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import java.io.File
import java.util.UUID

/** The video cache: a file a URL in the app's cache folder. */
object RoulaxExoManager {

    /**
     * The folder may not exist yet; only a successful download creates it.
     */
    fun getCacheFile(context: Context, url: String): File =
        File(File(context.cacheDir, "rx_video"), UUID.nameUUIDFromBytes(url.toByteArray()).toString())

    /**
     * An empty URL counts as not cached without touching the disk.
     */
    fun isCached(context: Context, url: String): Boolean = url.isNotEmpty() && getCacheFile(context, url).exists()

    fun getDownloadTracker(context: Context): DownloadTracker = DownloadTracker

    object DownloadTracker {
        /** Fetches url into the cache, then calls back (true, file path) or (false, reason). */
        fun startDownload(context: Context, url: String, callback: (success: Boolean, result: String) -> Unit) {
            HttpClient.get(url, object : RCustomResponseListener<ByteArray>() {
                override fun onCodeError(what: Int, response: Response<ByteArray>?) {
                    callback(false, "http ${response?.responseCode()}")
                }

                override fun onRequestFailed(what: Int, response: Response<ByteArray>?) {
                    callback(false, response?.exception.toString())
                }

                override fun onRequestSucceed(what: Int, response: Response<ByteArray>?) {
                    val file = getCacheFile(context, url)
                    // The body goes to a sibling ".part" file first and only gets the final name
                    // on rename, so the cached name never exists with half of its bytes.
                    val part = File(file.path + ".part")
                    file.parentFile?.mkdirs()
                    // A null response stores an empty file.
                    part.writeBytes(response?.get() ?: ByteArray(0))
                    if (part.renameTo(file)) {
                        callback(true, file.path)
                    } else {
                        callback(false, "could not store $url")
                    }
                }
            })
        }
    }
}
