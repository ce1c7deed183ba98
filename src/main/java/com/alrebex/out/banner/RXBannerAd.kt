/*
 * A loaded banner that the app renders to get its view.
 */
package com.alrebex.out.banner

interface RXBannerAd {
    fun setRXBannerListener(listener: RXBannerListener)

    /** Builds the banner's view on the main thread and hands it to the listener. */
    fun render()
}
