/*
 * Loads a rewarded video for one unit and reports the result to the publisher's
 * RXRewardVideoAdListener. load reuses a stored offer from RewardVideoRepository while it is
 * younger than the unit's cache time, and otherwise requests a new one, which arrives in
 * onRequestSuccess or onRequestFail. Every successful path ends in playOffer, which makes sure the
 * video file is cached locally before reporting success with the one lazily created RewardVideoAd.
 * loadState is set to 3 when a load starts, 1 on success and 2 on failure, and a load call while
 * it is 3 is rejected.
 */
package com.alrebex.reward

import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.BaseAdLoadController
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.RoulaxExoManager
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.REvent
import org.json.JSONArray

internal class RewardVideoLoader(private val unitId: String,
                                 bidFloor: Double,
                                 private val listener: RXSdkAd.RXRewardVideoAdListener)
    : BaseAdLoadController(unitId, bidFloor) {

    private val adInfo = RXAdInfo(unitId)
    /**
     * Because this is lazy, the ad object and its registration in RewardVideoAdManager are created
     * only on the first successful load, and later successes hand out the same instance.
     */
    private val rewardAdLazy = lazy { RewardVideoAd(unitId, adInfo) }

    private var requestId = ""

    override fun getAdType(): Int {
        return 94
    }

    override fun load() {
        super.load()
        // A fresh request id per call ties together all events of this load, including those sent
        // from later callbacks, which read this field rather than a captured copy.
        requestId = generateRequestId()
        val templateId = template.templateId.toString()
        REvent.sendUnitEvent(
            "rx_load_rv",
            unitId, templateId, "", requestId, null
        )
        // This check runs before loadState is changed, so an uninitialized SDK leaves the state as
        // it was.
        if (!RXSDK.isInitialized()){
            listener.failure(adInfo, RXError.NOT_INITIALIZED)
            REvent.sendFailEvent(
                "rx_load_rv_failure",
                unitId, template.templateId.toString(), "", requestId, "sdk not init"
            )
            return
        }
        RXLogUtil.d("reward video begin load")
        if (loadState == 3) {
            listener.failure(adInfo, RXError.AD_REQUESTING)
            REvent.sendFailEvent(
                "rx_load_rv_failure",
                unitId, templateId, "", requestId, "current requesting"
            )
            return
        }
        changeLoadState(3)
        val cacheAd = RewardVideoRepository.getRewardVideoByUnitId(unitId)
        if (cacheAd != null) {
            RXLogUtil.d("reward video get from local")
            // adCacheTime is multiplied by 1000 to compare with the age in milliseconds. With
            // adCacheTime 1800, an offer cached 31 minutes ago (1,860,000 ms) exceeds 1,800,000,
            // so it is dropped and fetched again.
            if ((System.currentTimeMillis() - cacheAd.cacheTime) > (unitSetting.adCacheTime * 1000)) {
                // cache is expired, remove cache and get ad from serve
                RXLogUtil.d("reward video local cache is expired")
                RewardVideoRepository.removeCache(cacheAd)
                RXLogUtil.d("reward video after remove cache to request from serve")
                loadFromServer()
            } else {
                // cache is valid, load source video
                RXLogUtil.d("reward video local cache is valid")
                playOffer(cacheAd, false)
            }
        } else {
            // no cache, get ad from serve
            RXLogUtil.d("reward video request from server")
            loadFromServer()
        }
    }

    /**
     * The pre-load event is sent after the request has started, and only server fetches produce
     * rx_pre_load_rv events.
     */
    private fun loadFromServer() {
        requestFromServer()
        REvent.sendUnitEvent(
                "rx_pre_load_rv",
                unitId, template.templateId.toString(), "", requestId, null
        )
    }

    /**
     * A server failure counts against both the pre-load and the overall load, so two failure
     * events carry the same error message.
     */
    override fun onRequestFail(what: String, error: RXError) {
        super.changeLoadState(2)
        listener.failure(adInfo, error)
        val templateId = template.templateId.toString()
        REvent.sendFailEvent(
                "rx_pre_load_rv_failure",
                unitId, templateId, "", requestId, error.msg
        )
        REvent.sendFailEvent(
                "rx_load_rv_failure",
                unitId, templateId, "", requestId, error.msg
        )
    }

    override fun onRequestSuccess(what: String, json: String) {
        val offer = OfferRewardVideo()
        // Only the first element of the returned JSON array is used.
        offer.fromJson(JSONArray(json).getJSONObject(0))
        offer.unitId = unitId
        offer.requestId = requestId
        // An offer without a video URL fails with AD_ERROR_OFFER and is not cached, and no failure
        // event is sent on this path.
        if (offer.videoUrl.isEmpty()) {
            super.changeLoadState(2)
            listener.failure(adInfo, RXError.AD_ERROR_OFFER)
        } else {
            RewardVideoRepository.cacheRewardVideo(offer)
            playOffer(offer, true)
        }
    }

    private fun getRewardAd(): RewardVideoAd {
        return rewardAdLazy.value
    }

    /**
     * serve is true only for an offer that has just come from the server, and only then are the
     * rx_pre_load_rv success or failure events added. An already cached video succeeds
     * synchronously; otherwise the result arrives through the download callback.
     */
    private fun playOffer(offer: OfferRewardVideo, serve: Boolean) {
        val context = RContext.getInstance().context
        if (RoulaxExoManager.isCached(context, offer.videoUrl)) {
            super.changeLoadState(1)
            listener.success(adInfo, getRewardAd())
            REvent.sendUnitEvent(
                    "rx_load_rv_success",
                    unitId, template.templateId.toString(), offer.offerId, requestId, null
            )
            if (serve) {
                REvent.sendUnitEvent(
                        "rx_pre_load_rv_success",
                        unitId, template.templateId.toString(), offer.offerId, requestId, null
                )
            }
        } else {
            val downloadTracker = RoulaxExoManager.getDownloadTracker(context)
            downloadTracker.startDownload(context, offer.videoUrl) { success, _ ->
                if (success) {
                    super.changeLoadState(1)
                    listener.success(adInfo, getRewardAd())
                    REvent.sendUnitEvent(
                            "rx_load_rv_success",
                            unitId, template.templateId.toString(), offer.offerId, requestId, null
                    )
                    if (serve) {
                        REvent.sendUnitEvent(
                                "rx_pre_load_rv_success",
                                unitId, template.templateId.toString(), offer.offerId, requestId, null
                        )
                    }
                } else {
                    // A failed download is always reported as VIDEO_LOAD_TIMEOUT, since the
                    // callback's second argument is ignored, and the stored offer stays in the
                    // repository.
                    super.changeLoadState(2)
                    listener.failure(adInfo, RXError.VIDEO_LOAD_TIMEOUT)
                    REvent.sendFailEvent(
                            "rx_load_rv_failure",
                            unitId, template.templateId.toString(), offer.offerId, requestId, "video source timeout"
                    )
                    if (serve) {
                        REvent.sendFailEvent(
                                "rx_pre_load_rv_failure",
                                unitId, template.templateId.toString(), offer.offerId, requestId, "video source timeout"
                        )
                    }
                }
            }
        }
    }

}
