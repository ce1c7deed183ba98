/*
 * Public handle for a loaded rewarded video of one unit. isReady and show both go through
 * checkCache, which looks up the unit's stored offer and checks that its video file is already
 * cached by the player, then report the outcome as events. show also opens RXRewardVideoActivity,
 * passing only the unit id. This instance is registered in RewardVideoAdManager under that id from
 * construction until release.
 */
package com.alrebex.reward

import android.content.Intent
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.AdStrategyController
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.RoulaxExoManager
import com.alrebex.tools.eventagent.REvent

internal class RewardVideoAd(private val unitId: String,
                             val callbackInfo: RXAdInfo) : AdStrategyController(unitId), RXRewardVideoAd {

    /**
     * Shared by setAlertDialogText and setDialogText; only setDialogText can reset it to null.
     */
    private var dialogText: String? = null

    /**
     * Registration is a side effect of building the listener, so any second ad built for the same
     * unitId registers under the same key.
     */
    private val videoListener = RewardVideoListener(callbackInfo).apply {
        RewardVideoAdManager.addAd(unitId, this@RewardVideoAd)
    }

    val videoAdListener: RewardVideoListener
        get() {
            return videoListener
        }

    override fun isReady(): Boolean {
        return checkCache { localValid, requestId, offerId, reason ->
            sendReadyEvent(false, offerId, requestId, localValid, reason)
        }
    }

    override fun release() {
        RewardVideoAdManager.removeAd(unitId)
    }

    override fun getAdType(): Int {
        return 94
    }

    override fun setAlertDialogText(text: String) {
        dialogText = text
    }

    override fun setRewardVideoEventListener(listener: RXRewardVideoEventListener) {
        videoListener.setListener(listener)
    }

    override fun show() {
        // The lambda runs synchronously inside checkCache, so all events are sent and the activity
        // start is requested before show returns.
        checkCache { localValid, requestId, offerId, reason ->
            val templateId = template.templateId.toString()
            REvent.sendUnitEvent(
                    "rx_show_rv",
                    unitId, templateId, offerId, requestId, null
            )
            // show if cache is valid
            sendReadyEvent(true, offerId, requestId, localValid, reason)
            if (localValid) {
                val context = RContext.getInstance().context
                val intent = Intent(context, RXRewardVideoActivity::class.java)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("unit_id", unitId)
                context.startActivity(intent)
                REvent.sendUnitEvent(
                        "rx_show_rv_success",
                        unitId, templateId, offerId, requestId, null
                )
            } else {
                // The null offer means the listener removes no cache entry on this path.
                videoListener.onAdShowFail(null, RXError.CACHE_NULL)
                REvent.sendFailEvent(
                        "rx_show_rv_failure",
                        unitId, templateId, offerId, requestId, reason
                )
            }
        }
    }

    /**
     * Three outcomes: no stored offer gives false with empty ids and reason "cache ad is null"; a
     * stored offer whose video is not cached gives false with its ids and "video source not
     * ready"; otherwise true with an empty reason. The callback runs exactly once, before the same
     * flag is returned.
     */
    private fun checkCache(callback: (valid: Boolean, requestId: String, offerId: String, reason: String) -> Unit): Boolean {
        var requestId = ""
        var offerId = ""
        var reason = "cache ad is null"
        var localValid = false
        RewardVideoRepository.getRewardVideoByUnitId(unitId)?.let {
            requestId = it.requestId
            offerId = it.offerId
            if (RoulaxExoManager.isCached(RContext.getInstance().context, it.videoUrl)) {
                localValid = true
                reason = ""
            } else {
                reason = "video source not ready"
            }
        }
        callback.invoke(localValid, requestId, offerId, reason)
        return localValid
    }

    private fun sendReadyEvent(showCall: Boolean, offerId: String, requestId: String,
                               isReady: Boolean, reason: String) {
        val event = if (showCall) {
            "rx_rv_sdk_isReady"
        } else {
            "rx_rv_isReady"
        }
        val dataMap = HashMap<String, Any>()
        dataMap["isReady"] = isReady
        // An empty reason, which happens only in the valid case, leaves just isReady in the event
        // data.
        if (reason.isNotEmpty()) {
            dataMap["reason"] = reason
        }
        REvent.sendUnitEvent(event,
                unitId, template.templateId.toString(), offerId, requestId, dataMap)
    }

    fun getDialogText(): String? {
        return dialogText
    }

    fun setDialogText(text: String?) {
        dialogText = text
    }

}
