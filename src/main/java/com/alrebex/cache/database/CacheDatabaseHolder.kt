/*
 * Hands out one shared CacheDatabase, building a new one when the running Application object
 * changes.
 */
package com.alrebex.cache.database

import com.alrebex.RContext

class CacheDatabaseHolder private constructor() {

    private var database: CacheDatabase? = null

    /** The database of the running Application; a new Application gets its own helper. */
    @Synchronized
    fun database(): CacheDatabase {
        val context = RContext.getInstance().context
        // An identity compare: the helper is reused only if it was built on this very Application
        // instance.
        database?.takeIf { it.context === context }?.let { return it }
        database?.close()
        return CacheDatabase(context).also { database = it }
    }

    object holder {
        val instance = CacheDatabaseHolder()
    }
}
