/*
 * Declares Room access to POI search history: a capped recent list per source, exact lookups,
 * upserts, single deletes and a full clear.
 */
package com.tornerex.brileren.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity

@Dao
interface PoiDao {
    /**
     * Returns at most the 20 newest entries for the source, highest id first.
     */
    @Query("SELECT * FROM PoiSearchHistoryDBEntity where source = :source order by id desc limit 20")
    fun queryPoiHistory(source: String? = null): List<PoiSearchHistoryDBEntity>

    @Query("DELETE FROM PoiSearchHistoryDBEntity")
    fun clearAll()

    /**
     * Name, lat and lng must all match exactly, and limit 1 keeps the list to zero or one entry.
     */
    @Query("SELECT * FROM PoiSearchHistoryDBEntity where name = :name and lat = :lat and lng = :lng limit 1")
    fun queryPoi(name: String, lat: Double, lng: Double): List<PoiSearchHistoryDBEntity>

    @Upsert(
        PoiSearchHistoryDBEntity::class
    )
    fun insert(device: PoiSearchHistoryDBEntity)

    @Delete
    fun delete(device: PoiSearchHistoryDBEntity?)
}
