/*
 * Keeps the SDK's local store in one SQLite file: per-unit settings from init and at most one
 * stored reward offer per unit. Settings are read all at once or by unit, and replaced as a whole;
 * the offer table is read and written by RewardVideoRepository. Both tables key on unit_id.
 */
package com.alrebex.cache.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alrebex.cache.database.entity.Setting

/** A row a unit in setting; a stored reward offer a unit in offer (cache_time in ms). */
class CacheDatabase(val context: Context) : SQLiteOpenHelper(context, "rxsdk_cache.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE setting (unit_id TEXT PRIMARY KEY, template_id INTEGER, ad_cache_time INTEGER)")
        db.execSQL("CREATE TABLE offer (unit_id TEXT PRIMARY KEY, offer TEXT, request_id TEXT, cache_time INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getSettingAll(): List<Setting> = querySettings(null, null)

    fun getSetting(unitId: String): Setting? = querySettings("unit_id = ?", arrayOf(unitId)).firstOrNull()

    /**
     * Columns are read by position, which holds because a null column list returns all columns in
     * creation order: unit_id, template_id, ad_cache_time.
     */
    private fun querySettings(selection: String?, args: Array<String>?): List<Setting> =
        readableDatabase.query("setting", null, selection, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                Setting(it.getString(0), it.getInt(1), it.getLong(2))
            }.toList()
        }

    /** Replaces all stored units with the given ones. */
    fun replaceSettings(settings: List<Setting>) {
        val db = writableDatabase
        // The delete and all inserts share one transaction, so readers see either the old units or
        // the whole new set, and an exception rolls back to the old rows.
        db.beginTransaction()
        try {
            db.delete("setting", null, null)
            for (setting in settings) {
                // A duplicate unit_id makes insert fail and return -1, so the first entry for that
                // unit is kept; an empty list leaves the table empty.
                db.insert("setting", null, ContentValues().apply {
                    put("unit_id", setting.unitId)
                    put("template_id", setting.templateId)
                    put("ad_cache_time", setting.adCacheTime)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
