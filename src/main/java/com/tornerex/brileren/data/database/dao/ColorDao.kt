/*
 * Room DAO for saved colors: list them all, upsert one, or delete one, with ColorDao_Impl as the
 * implementation.
 */
package com.tornerex.brileren.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.tornerex.brileren.data.bean.ColorEntity

@Dao
interface ColorDao {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM ColorEntity order by id desc")
    fun getAll(): List<ColorEntity>

    /**
     * Inserts the color, or updates the row with the same id on a uniqueness conflict. Returns the
     * new row id, or -1 when a row was updated.
     */
    @Upsert(
        ColorEntity::class
    )
    fun insert(colorEntity: ColorEntity): Long

    @Delete
    fun delete(colorEntity: ColorEntity)
}
