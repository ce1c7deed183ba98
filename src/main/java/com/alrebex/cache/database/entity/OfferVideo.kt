/*
 * Holds one video offer as parsed from the server, plus the unit, request and time it was stored
 * under.
 */
package com.alrebex.cache.database.entity

import org.json.JSONObject

open class OfferVideo {
    var unitId = ""
    var requestId = ""
    var offerId = ""
    var clickUrl = ""
    var videoUrl = ""
    /** When the offer was stored, in ms. */
    var cacheTime = 0L
    /** The offer as the server sent it. */
    var json = "{}"

    /**
     * Missing keys become empty strings; unitId, requestId and cacheTime are left for the caller
     * to set.
     */
    fun fromJson(json: JSONObject) {
        this.json = json.toString()
        offerId = json.optString("offer_id")
        clickUrl = json.optString("click_url")
        videoUrl = json.optString("video_url")
    }
}
