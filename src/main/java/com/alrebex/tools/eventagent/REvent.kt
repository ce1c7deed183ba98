/*
 * Reports named events by POST. send starts from ParamsTool's common params, replaces app_id with
 * the id given to init, adds the event name and then the caller's fields. The three public senders
 * differ only in which fields they add. An answer is not retried.
 */
package com.alrebex.tools.eventagent

import android.content.Context
import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.ParamsTool

/** Posts each event with the common params to the events address; a failure is only logged. */
object REvent {
    private const val EVENT_URL = "https://event.adserver.example/ad/v1/event"

    /**
     * Null until init, and sent as null in that case.
     */
    private var appId: String? = null

    fun init(context: Context, appId: String?) {
        this.appId = appId
    }

    fun sendCommonPorpertyEvent(name: String, map: Map<String, Any>?) {
        send(name, map ?: emptyMap())
    }

    fun sendUnitEvent(name: String, unitId: String, templateId: String, offerId: String, requestId: String, map: Map<String, Any>?) {
        // Map plus keeps the right side on a clash, so a key in map overrides unit_id,
        // template_id, offer_id or request_id.
        send(name, linkedMapOf<String, Any?>("unit_id" to unitId, "template_id" to templateId,
            "offer_id" to offerId, "request_id" to requestId) + (map ?: emptyMap()))
    }

    fun sendFailEvent(name: String, unitId: String, templateId: String, offerId: String, requestId: String, reason: String) {
        // The reason travels as the "reason" field.
        sendUnitEvent(name, unitId, templateId, offerId, requestId, mapOf("reason" to reason))
    }

    private fun send(name: String, fields: Map<String, Any?>) {
        val params = ParamsTool.structureCommonParams()
        // Replaces the value structureCommonParams took from RXSDK.getAppID with the id given to
        // init.
        params["app_id"] = appId
        params["event"] = name
        // Put last, so the caller's fields can override any common key, even event.
        params.putAll(fields)
        HttpClient.post(EVENT_URL, params, object : RCustomResponseListener<String>() {
            override fun onCodeError(what: Int, response: Response<String>?) {
                RXLogUtil.d("event $name failed: $response")
            }

            override fun onRequestFailed(what: Int, response: Response<String>?) {
                RXLogUtil.d("event $name failed: ${response?.exception}")
            }

            // A success needs no handling.
            override fun onRequestSucceed(what: Int, response: Response<String>?) {
            }
        })
    }
}
