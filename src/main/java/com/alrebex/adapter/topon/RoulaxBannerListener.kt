/*
 * Bridges the SDK's banner callbacks to a TopOn banner adapter, reporting load results and ad
 * events through the adapter's listeners.
 */
package com.alrebex.adapter.topon

import android.view.View
import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerListener

/** Hands the rendered banner to its adapter and passes show and click on to TopOn. */
class RoulaxBannerListener(private val adapter: RoulaxBannerAdapter) : RXBannerListener {
    override fun onRenderSuccess(adInfo: RXAdInfo, view: View) {
        // The view is stored before onAdCacheLoaded, so it is already on the adapter when the load
        // is reported.
        adapter.mBannerView = view
        adapter.mLoadListener?.onAdCacheLoaded()
    }

    override fun onRenderFail(adInfo: RXAdInfo, error: RXError) {
        // A render failure reaches TopOn as a load error with the SDK's code and message.
        adapter.mLoadListener?.onAdLoadError(error.code, error.msg)
    }

    override fun onAdShow(adInfo: RXAdInfo) {
        adapter.mImpressionEventListener?.onBannerAdShow()
    }

    override fun onAdClick(adInfo: RXAdInfo) {
        adapter.mImpressionEventListener?.onBannerAdClicked()
    }
}
