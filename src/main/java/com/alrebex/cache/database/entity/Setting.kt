package com.alrebex.cache.database.entity

/** A unit's setting from the settings answer; adCacheTime is in seconds. */
class Setting(val unitId: String, val templateId: Int, val adCacheTime: Long)
