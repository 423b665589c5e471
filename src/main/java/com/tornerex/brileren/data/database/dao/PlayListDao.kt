/*
 * Declares Room access to play list rows, either all of them or those for one device, with upsert
 * and delete.
 */
package com.tornerex.brileren.data.database.dao

import tornerex.brileren.data.bean.database.PlayListEntity
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface PlayListDao {
    @Query("SELECT * FROM playListEntity")
    fun getAll(): List<PlayListEntity>

    /**
     * Rows are matched on device_id, and no order is set.
     */
    @Query("SELECT * FROM playListEntity WHERE device_id = :id")
    fun getAllByDeviceId(id: String): List<PlayListEntity>

    @Upsert(
        PlayListEntity::class,
    )
    fun insert(playListEntity: PlayListEntity)

    @Delete
    fun delete(playListEntity: PlayListEntity)
}
