/*
 * Maps each unit id to its reward ad in a concurrent map. addAd must run before
 * RXRewardVideoActivity starts, which looks the ad up with getAd.
 */
package com.alrebex.reward

import java.util.concurrent.ConcurrentHashMap

/** The reward ad of each unit, for RXRewardVideoActivity to find by its unit id. */
internal object RewardVideoAdManager {
    private val ads = ConcurrentHashMap<String, RewardVideoAd>()

    fun addAd(unitId: String, ad: RewardVideoAd) {
        // A second add for the same unit replaces the earlier ad.
        ads[unitId] = ad
    }

    fun removeAd(unitId: String) {
        ads.remove(unitId)
    }

    /**
     * Null for an unknown unit; the activity then finishes.
     */
    fun getAd(unitId: String): RewardVideoAd? = ads[unitId]
}
