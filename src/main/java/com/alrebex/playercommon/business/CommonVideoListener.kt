/*
 * Base for video player listeners. Each player callback is sent as a unit event with a prefix
 * chosen by isRewardedVideo, and subclasses supply the reward handling.
 */
package com.alrebex.playercommon.business

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.tools.ClickTool
import com.alrebex.tools.eventagent.REvent

/** Sends each player callback as an event, named for a reward (rx_rv_) or interstitial (rx_iv_) video. */
abstract class CommonVideoListener {

    abstract fun isRewardedVideo(): Boolean

    fun onVideoEvent(name: String, offer: OfferVideo?) {
        // A null offer still sends the event, with empty unit, offer and request ids.
        REvent.sendUnitEvent(name, offer?.unitId ?: "", "", offer?.offerId ?: "", offer?.requestId ?: "", null)
    }

    /**
     * For example, a reward video's click is sent as rx_rv_click.
     */
    private fun eventName(action: String) = (if (isRewardedVideo()) "rx_rv_" else "rx_iv_") + action

    /** Opens the offer's click_url, then runs callback. */
    open fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        onVideoEvent(eventName("click"), offer)
        // The event goes out before the link opens, and callback runs even when offer is null.
        offer?.let { ClickTool.open(it.clickUrl) }
        callback()
    }

    open fun onAdClose(offer: OfferVideo?) {
        onVideoEvent(eventName("close"), offer)
    }

    open fun onAdShow(offer: OfferVideo?) {
        onVideoEvent(eventName("show"), offer)
    }

    open fun onAdShowFail(offer: OfferVideo?, error: RXError) {
        onVideoEvent(eventName("show_failure"), offer)
    }

    abstract fun onRewarded()
}
