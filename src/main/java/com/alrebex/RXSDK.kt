/*
 * Runs the SDK's one-time setup as a process-wide singleton. init queues doInit on a worker
 * thread, which checks the app id, sets up the HTTP, network, event and trace modules, marks init
 * in progress and posts the settings request. initState is a volatile int that moves from
 * not-initialized to in-progress and then to success or failure, and every entry point checks it.
 * If settings are already cached in the local database, success is reported before the reply
 * arrives, and initFinished records that early report. A reply with status 1 is passed to
 * InitConfigParser, and every other outcome goes to onInitFailed.
 */
package com.alrebex

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.core.InitConfigParser
import com.alrebex.core.RXSdkAdImpl
import com.alrebex.http.HttpClient
import com.alrebex.http.HttpConfigProvider
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.tools.NetworkTools
import com.alrebex.rcommonlib.tools.ThreadPoolManage
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.utils.runFalse
import com.alrebex.tools.ParamsTool
import com.alrebex.tools.eventagent.REvent
import com.alrebex.tools.trace.TraceTool
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

object RXSDK {
    interface RXSDKInitListener {
        fun onSDKInitSuccess()

        fun onSDKInitFailure(error: RXError)
    }

    /**
     * Set only after doInit's empty check, and the appId!! in initModules depends on that
     * assignment.
     */
    private var appId: String? = null

    private var initListener: RXSDKInitListener? = null

    private const val INIT_STATE_NOT_INIT = 0

    private const val INIT_STATE_SUCCESS = 1

    private const val INIT_STATE_FAILURE = 2

    private const val INIT_STATE_IN_PROGRESS = 3

    /**
     * Volatile because the worker thread and the HTTP callbacks write it, while isInitialized may
     * read it from any thread.
     */
    @Volatile
    private var initState = INIT_STATE_NOT_INIT

    /**
     * Set true only on the cached-settings path in requestSettings and never reset.
     */
    private val initFinished = AtomicBoolean(false)

    fun init(appId: String, initListener: RXSDKInitListener?){
        // Results come back only through the listener, since init itself returns nothing.
        ThreadPoolManage.runOnSubThread {
            doInit(initListener, appId)
        }
    }

    private fun doInit(initListener: RXSDKInitListener?, appId: String) {
        // A null listener keeps the previously stored one, so a repeat call still reports to the
        // earlier listener. While init is in progress the stored listener stays the running init's,
        // and this caller's own listener is answered.
        val inProgress = initState == INIT_STATE_IN_PROGRESS
        if (null != initListener && !inProgress) {
            this.initListener = initListener
            RXLogUtil.d("setting RXSDKInitListener success, initListener != null")
        }
        val listener = initListener ?: this.initListener
        // An init that already succeeded answers success at once, without changing appId or
        // sending another request.
        if (isInitialized()) {
            listener?.onSDKInitSuccess()
            return
        }

        if (TextUtils.isEmpty(appId)) {
            listener?.onSDKInitFailure(RXError.EMPTY_APP_ID)
            return
        }
        this.appId = appId
        RXLogUtil.d("setting appid success, appid:$appId")

        // A repeat call during a running init still overwrites appId above before it gets
        // INITIALIZING.
        if (inProgress) {
            listener?.onSDKInitFailure(RXError.INITIALIZING)
            return
        }

        // Modules are set up before the state changes to in-progress, so a second call arriving
        // during initModules is not yet treated as in progress.
        initModules()
        initState = INIT_STATE_IN_PROGRESS
        requestSettings()
    }

    private fun initModules() {
        HttpClient.setConfigProvider(HttpConfig())
        NetworkTools.registerNetworkCallback(RContext.getInstance().context)
        ParamsTool.structureCommonParams()

        // init event tracker
        REvent.init(RContext.getInstance().context, appId)

        // init global trace
        TraceTool.init(RContext.getInstance().context.applicationContext as Application)
        TraceTool.setCustomData("RXSDK_APPID", appId!!)
        TraceTool.setCustomData("RXSDK_VERSION", "2104")
    }

    /**
     * In-progress and failure both read false. Because doInit blocks only the in-progress state, a
     * failed init can be retried by calling init again.
     */
    fun isInitialized(): Boolean {
        return initState == INIT_STATE_SUCCESS
    }

    fun getAppID(): String? {
        return appId
    }

    fun setThrowableLogMode(throwableMode: Boolean) {
        Const.LOG_CONFIG.onlineThrowable = throwableMode
    }

    fun getRXUid(): String {
        return ""
    }

    fun createRXSdkAd(): RXSdkAd {
        return RXSdkAdImpl()
    }

    private fun requestSettings() {
        REvent.sendCommonPorpertyEvent("rx_init", null)
        // Cached settings let init succeed before the settings request returns
        if (hasCachedSettings()) {
            // The state is set before the listener is called, so a listener that checks
            // isInitialized sees true.
            initState = INIT_STATE_SUCCESS
            initFinished.set(true)
            // Uses the stored listener, and is_first false marks success that came from cached
            // settings.
            initListener?.onSDKInitSuccess()
            REvent.sendCommonPorpertyEvent("rx_init_success", LinkedHashMap<String, Any>().apply { put("is_first", false) })
        }
        // The request is sent even after a cached success, so the settings are fetched again on
        // every init that gets this far.
        HttpClient.post("https://stsetting.adserver.example/ad/v1", ParamsTool.structureCommonParams(),
            InitResponseListener()
        )
    }

    private fun hasCachedSettings(): Boolean =
        CacheDatabaseHolder.holder.instance.database().getSettingAll().isNotEmpty()

    private fun onInitFailed() {
        // initFinished, which is true only after a cached early success, is handed to runFalse
        // together with the callback.
        runFalse(initFinished.get(), InitFailureCallback)
    }

    class InitResponseListener : RCustomResponseListener<String>() {

        override fun onCodeError(what: Int, response: Response<String>?) {
            RXLogUtil.d(
                "初始化响应失败! 看看错误码-httpcode: [${response!!.responseCode()}] --> ：$response"
            )
            onInitFailed()
        }

        override fun onRequestFailed(
            what: Int,
            response: Response<String>?
        ) {
            val exception = response?.exception
            RXLogUtil.d("SDK初始化失败!" +
                    "看看网络原因还是服务器原因？" +
                    "请求:[https://stsetting.adserver.example/ad/v1]" +
                    "$response ---> ${exception?.message}"
            )
            onInitFailed()
        }

        override fun onRequestSucceed(what: Int, response: Response<String>?) {
            if (response != null) {
                val result = response.get()
                try {
                    val json = JSONObject(result)
                    // A missing status defaults to 2, so only an explicit status of 1 succeeds.
                    // For example, {"status":0} and {} both reach onInitFailed.
                    if (json.optInt("status", 2) == 1) {
                        initState = INIT_STATE_SUCCESS
                        // initState is already success here, so an exception thrown by parse still
                        // leads to onInitFailed in the catch below.
                        InitConfigParser().parse(json.optJSONObject("data"))
                        runFalse(initFinished.get(), InitSuccessCallback)
                    } else {
                        RXLogUtil.d(
                            "RSDK init failure! Error code: ${json.optInt("status")}" +
                                    " Error msg: ${json.optString("msg")}"
                        )
                        onInitFailed()
                    }
                } catch (exception: Exception) {
                    if (Const.LOG_CONFIG.debug) {
                        exception.printStackTrace()
                    }
                    RXLogUtil.d(
                        "RSDK init failure! Parse params error: ${exception.message}"
                    )
                    onInitFailed()
                }
            } else {
                RXLogUtil.d("RSDK init failure! Server response is empty")
                onInitFailed()
            }
        }

        /**
         * is_first true separates a success confirmed by the server from the cached-settings
         * success in requestSettings.
         */
        object InitSuccessCallback: () -> Unit {
            override fun invoke() {
                initListener?.onSDKInitSuccess()
                REvent.sendCommonPorpertyEvent("rx_init_success", LinkedHashMap<String, Any>().apply { put("is_first", true) })
            }
        }
    }

    /**
     * Setting the failure state lets a later init call run again. Every kind of failed request is
     * reported as BAD_INIT_RESPONSE.
     */
    object InitFailureCallback: () -> Unit {
        override fun invoke() {
            initState = INIT_STATE_FAILURE
            initListener?.onSDKInitFailure(RXError.BAD_INIT_RESPONSE)
            REvent.sendCommonPorpertyEvent("rx_init_failure", LinkedHashMap<String, Any>().apply { put("is_first", false) })
        }
    }

    /**
     * Gives HttpClient the application context and the debug flag from the log config.
     */
    class HttpConfig : HttpConfigProvider {
        override fun getApplicationContext(): Context {
            return RContext.getInstance().context
        }

        override fun isDebug(): Boolean {
            return Const.LOG_CONFIG.debug
        }
    }
}
