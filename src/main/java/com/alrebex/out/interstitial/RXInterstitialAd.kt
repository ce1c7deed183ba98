/*
 * A loaded interstitial that the app checks, shows once and releases.
 */
package com.alrebex.out.interstitial

interface RXInterstitialAd {
    fun setInterstitialEventListener(listener: RXInterstitialEventListener)

    fun isReady(): Boolean

    fun show()

    fun release()
}
