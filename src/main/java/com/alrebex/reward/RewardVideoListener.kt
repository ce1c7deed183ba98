/*
 * Bridges player callbacks to the publisher's RXRewardVideoEventListener. Each override first runs
 * the inherited CommonVideoListener handling, then forwards the call with the fixed RXAdInfo. The
 * show outcomes also drop the offer from RewardVideoRepository. Until setListener is called,
 * forwarding is skipped.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.CommonVideoListener

class RewardVideoListener(private val adInfo: RXAdInfo): CommonVideoListener() {

    private var listener: RXRewardVideoEventListener? = null

    override fun isRewardedVideo(): Boolean {
        return true
    }

    /**
     * The close-confirmation dialog steps are only reported as tracking events; nothing is
     * forwarded to the publisher listener.
     */
    fun onCloseDialog(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_dialog", offer)
    }

    fun onCloseCancelled(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_cancle", offer)
    }

    fun onCloseConfirmed(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_confirm", offer)
    }

    override fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        super.onAdClick(offer, callback)
        listener?.onAdClick(adInfo)
    }

    override fun onAdClose(offer: OfferVideo?) {
        super.onAdClose(offer)
        listener?.onAdClose(adInfo)
    }

    override fun onAdShow(offer: OfferVideo?) {
        super.onAdShow(offer)
        listener?.onAdShow(adInfo)
        // Removing the shown offer means later isReady and load calls no longer find it in the
        // repository.
        RewardVideoRepository.removeCache(offer)
    }

    override fun onAdShowFail(offer: OfferVideo?, error: RXError) {
        super.onAdShowFail(offer, error)
        listener?.onAdShowFail(adInfo, error)
        offer?.let {
            RewardVideoRepository.removeCache(it)
        }
    }

    /**
     * Unlike the other overrides, this one does not call the inherited handler.
     */
    override fun onRewarded() {
        listener?.onRewarded(adInfo)
    }

    fun setListener(listener: RXRewardVideoEventListener) {
        this.listener = listener
    }

}
