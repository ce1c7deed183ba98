/*
 * A loaded reward video that the app configures, checks for readiness, shows and releases.
 */
package com.alrebex.out.reward

interface RXRewardVideoAd {
    fun isReady(): Boolean

    fun release()

    fun getAdType(): Int

    fun setAlertDialogText(text: String)

    fun setRewardVideoEventListener(listener: RXRewardVideoEventListener)

    fun show()
}
