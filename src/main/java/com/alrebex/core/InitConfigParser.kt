/*
 * Turns the init answer's units array into Setting rows and replaces all stored settings with
 * them.
 */
package com.alrebex.core

import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.cache.database.entity.Setting
import org.json.JSONObject

class InitConfigParser {
    /** Replaces the stored units with those of the settings answer's data; no data throws. */
    fun parse(data: JSONObject?) {
        val units = data!!.getJSONArray("units")
        CacheDatabaseHolder.holder.instance.database().replaceSettings((0 until units.length()).map {
            val unit = units.getJSONObject(it)
            // A unit without unit_id throws before anything is written, because the whole list is
            // built first; a missing template_id or ad_cache_time becomes 0.
            Setting(unit.getString("unit_id"), unit.optInt("template_id"), unit.optLong("ad_cache_time"))
        })
    }
}
