/*
 * Receives a banner's render result, then its show and click events.
 */
package com.alrebex.out.banner

import android.view.View
import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXBannerListener {
    fun onRenderSuccess(adInfo: RXAdInfo, view: View)

    fun onRenderFail(adInfo: RXAdInfo, error: RXError)

    fun onAdShow(adInfo: RXAdInfo)

    fun onAdClick(adInfo: RXAdInfo)
}
