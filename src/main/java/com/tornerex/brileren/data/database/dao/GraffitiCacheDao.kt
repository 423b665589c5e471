/*
 * Declares Room reads and upserts for the GraffitiCache table, newest id first. Template lookups
 * filter the given relation ids by the type column, with '1' for text and '2' for stickers.
 */
package com.tornerex.brileren.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.tornerex.brileren.data.bean.database.GraffitiCache

@Dao
interface GraffitiCacheDao {

    @Query("SELECT * FROM GraffitiCache order by id desc")
    fun getAll(): List<GraffitiCache>

    @Query("SELECT * FROM GraffitiCache WHERE type=:type order by id desc")
    fun getAll(type: String): List<GraffitiCache>

    /**
     * Type is compared as the text '1', so an empty ids list returns nothing.
     */
    @Query("SELECT * FROM GraffitiCache WHERE relation_id IN (:ids) AND type='1' order by id desc")
    fun queryTextTemplate(ids: List<String>): List<GraffitiCache>

    @Query("SELECT * FROM GraffitiCache WHERE relation_id IN (:ids) AND type='2' order by id desc")
    fun queryStickerTemplate(ids: List<String>): List<GraffitiCache>

    @Upsert(
        GraffitiCache::class
    )
    /**
     * An existing cache row with the same key is updated rather than duplicated.
     */
    fun insert(graffitiCache: GraffitiCache)
}
