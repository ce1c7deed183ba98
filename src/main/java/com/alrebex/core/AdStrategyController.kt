/*
 * Gives ad loaders their unit's stored setting, read fresh from the database on every access.
 */
package com.alrebex.core

import com.alrebex.cache.database.CacheDatabaseHolder
import com.alrebex.cache.database.entity.Setting

abstract class AdStrategyController(private val unitId: String) {

    /** The stored setting of the unit; a unit without one gets template 0 and no cache time. */
    val unitSetting: Setting
        get() = CacheDatabaseHolder.holder.instance.database().getSetting(unitId) ?: Setting(unitId, 0, 0)

    /**
     * The same value as unitSetting, read again from the database on each access.
     */
    val template: Setting
        get() = unitSetting

    abstract fun getAdType(): Int
}
