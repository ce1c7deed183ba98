/*
 * Receives an interstitial's show, show failure, click and close events once show is called.
 */
package com.alrebex.out.interstitial

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXInterstitialEventListener {
    fun onAdShow(adInfo: RXAdInfo)

    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)

    fun onAdClick(adInfo: RXAdInfo)

    fun onAdClose(adInfo: RXAdInfo)
}
