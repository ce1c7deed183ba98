/*
 * Runs one unit's ad request. It adds unit, ad type, bid floor and request id to the common
 * parameters and posts them. The answer becomes either onRequestSuccess with the data array or
 * onRequestFail with an RXError. Subclasses call generateRequestId, changeLoadState and
 * requestFromServer in that order and handle the two outcomes.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.ParamsTool
import org.json.JSONObject
import java.util.UUID

/**
 * Asks the ad server for the unit's offers. Load state: 0 idle, 3 requesting, 1 loaded, 2 failed.
 */
abstract class BaseAdLoadController(private val unitId: String, private val bidFloor: Double) : AdStrategyController(unitId) {

    @Volatile
    var loadState = 0
        private set

    /**
     * Stays empty until generateRequestId runs; a request sent before then carries an empty
     * request_id.
     */
    private var requestId = ""

    open fun load() {
        RXLogUtil.d("load unit $unitId, ad type ${getAdType()}")
    }

    /**
     * Makes a new random UUID on each call and keeps it, so the next requestFromServer sends it.
     */
    fun generateRequestId(): String {
        requestId = UUID.randomUUID().toString()
        return requestId
    }

    fun changeLoadState(state: Int) {
        loadState = state
    }

    /** Posts to the ad address; the answer's data array goes to onRequestSuccess as text. */
    fun requestFromServer() {
        val params = ParamsTool.structureCommonParams()
        params["unit_id"] = unitId
        params["ad_type"] = getAdType()
        params["bid_floor"] = bidFloor
        params["request_id"] = requestId
        HttpClient.post(AD_URL, params, object : RCustomResponseListener<String>() {
            // A non-2xx status and a failed connection both surface as NETWORK_ERROR.
            override fun onCodeError(what: Int, response: Response<String>?) {
                onRequestFail(unitId, RXError.NETWORK_ERROR)
            }

            override fun onRequestFailed(what: Int, response: Response<String>?) {
                onRequestFail(unitId, RXError.NETWORK_ERROR)
            }

            // Runs on HttpClient's I/O thread, so both outcomes reach subclasses on that thread.
            override fun onRequestSucceed(what: Int, response: Response<String>?) {
                val json = try {
                    JSONObject(response?.get() ?: "")
                } catch (e: Exception) {
                    onRequestFail(unitId, RXError.AD_ERROR_OFFER)
                    return
                }
                val data = json.optJSONArray("data")
                // Only status 1 with a non-empty data array counts as a fill. For example, status
                // 1 with data [] and status 0 with offers both give NO_FILL.
                if (json.optInt("status") != 1 || data == null || data.length() == 0) {
                    RXLogUtil.d("unit $unitId no fill: ${json.optString("msg")}")
                    onRequestFail(unitId, RXError.NO_FILL)
                } else {
                    onRequestSuccess(unitId, data.toString())
                }
            }
        })
    }

    abstract fun onRequestFail(what: String, error: RXError)

    abstract fun onRequestSuccess(what: String, json: String)

    companion object {
        const val AD_URL = "https://adx.adserver.example/ad/v1/get"
    }
}
