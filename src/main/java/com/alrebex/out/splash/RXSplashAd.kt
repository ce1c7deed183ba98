/*
 * A loaded splash ad whose view the app places in its own activity.
 */
package com.alrebex.out.splash

import android.app.Activity
import android.view.View

interface RXSplashAd {
    val isReady: Boolean

    fun setEventListener(listener: RXSplashEventListener)

    /** The creative with a skip control, or null when the ad is not ready. */
    fun getSplashView(activity: Activity): View?
}
