/*
 * Keeps a pool of Sonic-backed web views, each tagged FREE or WORKING, so that ad pages can reuse
 * preloaded instances. The first access creates the Sonic engine if needed and adds three FREE
 * views. acquireWebView hands out a FREE view or grows the pool, and clear either returns a view
 * to the pool or drops it when the pool is over size. Status changes in both methods happen under
 * lock, and RContext must already hold a context before this object is first touched.
 */
package com.alrebex.adlibrary.web

import com.alrebex.RContext
import com.alrebex.adlibrary.web.engine.SonicRuntimeAdapter
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.adlibrary.web.webview.sonic.RSonicWebView
import com.alrebex.rcommonlib.sonic.sdk.SonicConfig
import com.alrebex.rcommonlib.sonic.sdk.SonicEngine
import java.util.concurrent.ConcurrentHashMap

/*
先初始化,在创建的时候再声明 已经实例化的不再实例化
 */
object RWebViewManager {

    private val lock = Any()
    private val webViewPool = ConcurrentHashMap<RBaseWebView, PoolStatus>()
    const val CACHE_NUM = 3

    init {
        if(!SonicEngine.isGetInstanceAllowed()){
            SonicEngine.createInstance(
                SonicRuntimeAdapter(
                    RContext.getInstance().context
                ),
                SonicConfig.Builder().build()
            )
        }
            for (i in 0 until CACHE_NUM) {
                createWebView(PoolStatus.FREE)
            }

    }

    //池子大小固定，如果空闲的WebView少了，则直接创建新的WebView。

    private fun acquireWebView(): RBaseWebView {
        return synchronized(lock) {
            // The first FREE entry found is switched to WORKING while the lock is held, so two
            // callers never receive the same view; when no view is free, a new WORKING view is
            // added and the pool grows past CACHE_NUM.
            for (entry in webViewPool.entries.iterator()) {
                if (entry.value == PoolStatus.FREE) {
                    webViewPool[entry.key] = PoolStatus.WORKING
                    return entry.key
                }
            }
            return createWebView(PoolStatus.WORKING)
        }
    }

    fun clear(pWebView: RBaseWebView) {
        synchronized(lock) {
            // A pool that has grown past CACHE_NUM shrinks by discarding the returned view, which
            // is not reset. With four views, the first clear removes one and leaves three; later
            // clears reset their views and mark them FREE.
            if (webViewPool.size > CACHE_NUM) {
                webViewPool.remove(pWebView)
            } else {
                pWebView.reset()
                webViewPool[pWebView] = PoolStatus.FREE
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see the current pool state and can change it
     * without taking the lock.
     */
    fun getWebViewCachePool() = webViewPool

    fun getWebView(pUrl: String): RBaseWebView {
        val view = acquireWebView()
        view.loadPageUrl(pUrl)
        return view
    }

    fun getWebViewWithHtml(pHtml: String): RBaseWebView {
        val view = acquireWebView()
        view.loadHtml(pHtml)
        return view
    }

    private fun createWebView(pStatus: PoolStatus): RBaseWebView {
        val view = RSonicWebView(RContext.getInstance().context)
        webViewPool[view] = pStatus
        return view
    }

    enum class PoolStatus {
        FREE,
        WORKING
    }
}
