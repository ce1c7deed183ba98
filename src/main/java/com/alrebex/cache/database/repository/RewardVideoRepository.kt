/*
 * Reads, writes and removes the single stored reward offer of each unit through the shared
 * CacheDatabase. Each read rebuilds an OfferRewardVideo from the saved JSON plus the row's request
 * id and time.
 */
package com.alrebex.cache.database.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.entity.OfferVideo
import org.json.JSONObject

/** The stored reward offer of each unit, in the offer table. */
object RewardVideoRepository {

    /**
     * Fetched on every call, so a changed Application gets its own database.
     */
    private fun database() = CacheDatabaseHolder.holder.instance.database()

    fun getRewardVideoByUnitId(unitId: String): OfferRewardVideo? =
        database().readableDatabase.query("offer", arrayOf("offer", "request_id", "cache_time"),
            "unit_id = ?", arrayOf(unitId), null, null, null).use { cursor ->
            if (!cursor.moveToFirst()) {
                return null
            }
            OfferRewardVideo().apply {
                // The stored text is parsed again, so offerId, clickUrl and videoUrl come from the
                // JSON, while unitId, requestId and cacheTime come from the row.
                fromJson(JSONObject(cursor.getString(0)))
                this.unitId = unitId
                requestId = cursor.getString(1)
                cacheTime = cursor.getLong(2)
            }
        }

    /** Stores the offer as its unit's, stamped with the current time. */
    fun cacheRewardVideo(offer: OfferRewardVideo) {
        // The time is set on the passed object itself, so the caller sees the cacheTime that was
        // stored.
        offer.cacheTime = System.currentTimeMillis()
        // CONFLICT_REPLACE keeps one row per unit: storing a second offer for a unit overwrites
        // the first.
        database().writableDatabase.insertWithOnConflict("offer", null, ContentValues().apply {
            put("unit_id", offer.unitId)
            put("offer", offer.json)
            put("request_id", offer.requestId)
            put("cache_time", offer.cacheTime)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Removes the offer when it is still the one stored for its unit. */
    fun removeCache(offer: OfferVideo?) {
        offer ?: return
        // Matching the request id as well means an old offer object cannot delete a newer offer
        // stored since for the same unit.
        database().writableDatabase.delete("offer", "unit_id = ? AND request_id = ?",
            arrayOf(offer.unitId, offer.requestId))
    }
}
