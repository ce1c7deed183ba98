/*
 * Represents one loaded interstitial and registers it in a per-unit map, so the activity can find
 * it by unit id. show marks it used and starts that activity; release unregisters it. A newer ad
 * for the same unit replaces the older one in the map, so the older is no longer ready.
 */
package com.alrebex.interstitial

import android.content.Intent
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** Ready from its load until it is shown or released; shows in RXInterstitialActivity. */
internal class InterstitialAd(val adInfo: RXAdInfo, val offer: JSONObject) : RXInterstitialAd {

    var listener: RXInterstitialEventListener? = null
        private set

    @Volatile
    private var shown = false

    init {
        ads[adInfo.unitId] = this
    }

    override fun setInterstitialEventListener(listener: RXInterstitialEventListener) {
        this.listener = listener
    }

    /**
     * Ready only while it has not been shown and is still its unit's registered ad.
     */
    override fun isReady(): Boolean = !shown && ads[adInfo.unitId] === this

    override fun show() {
        if (!isReady()) {
            listener?.onAdShowFail(adInfo, RXError.CACHE_NULL)
            return
        }
        shown = true
        val context = RContext.getInstance().context
        // NEW_TASK is needed because the Application context, not an activity, starts the
        // activity.
        context.startActivity(Intent(context, RXInterstitialActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("unit_id", adInfo.unitId))
    }

    override fun release() {
        // The two-argument remove leaves a newer ad of the same unit in place.
        ads.remove(adInfo.unitId, this)
    }

    companion object {
        /** The ad of each unit, for RXInterstitialActivity to find by its unit id. */
        val ads = ConcurrentHashMap<String, InterstitialAd>()
    }
}
