/*
 * Receives a reward video's show, show failure, click, reward and close events.
 */
package com.alrebex.out.reward

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXRewardVideoEventListener {
    fun onAdShow(adInfo: RXAdInfo)

    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)

    fun onAdClick(adInfo: RXAdInfo)

    fun onRewarded(adInfo: RXAdInfo)

    fun onAdClose(adInfo: RXAdInfo)
}
