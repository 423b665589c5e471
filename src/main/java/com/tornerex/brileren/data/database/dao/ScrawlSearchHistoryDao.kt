/*
 * Declares the scrawl search history queries: read every row newest id first, upsert one entity by
 * key, and delete one entity by key.
 */
package com.tornerex.brileren.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.tornerex.brileren.data.bean.database.ScrawlSearchHistoryEntity

@Dao
interface ScrawlSearchHistoryDao {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM ScrawlSearchHistoryEntity order by id desc")
    fun getAll(): List<ScrawlSearchHistoryEntity>

    @Upsert(
        ScrawlSearchHistoryEntity::class
    )
    fun insert(scrawlSearchHistoryEntity: ScrawlSearchHistoryEntity)

    @Delete
    fun delete(scrawlSearchHistoryEntity: ScrawlSearchHistoryEntity)
}
