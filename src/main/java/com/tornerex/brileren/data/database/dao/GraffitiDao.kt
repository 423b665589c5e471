/*
 * Declares Room queries over saved graffiti, filtering by canvas size or frame flag, with newest
 * id first. Writes are upserts and deletes match by primary key.
 */
package com.tornerex.brileren.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.tornerex.brileren.data.bean.database.GraffitiEntity

@Dao
interface GraffitiDao {

    @Query("SELECT * FROM graffitiEntity order by id desc")
    fun getAll(): List<GraffitiEntity>

    /**
     * Only an exact width and height match is returned.
     */
    @Query("SELECT * FROM graffitiEntity where width = :specialWidth and height = :specialHeight order by id desc")
    fun queryByWidthAndHeight(specialWidth: Int, specialHeight: Int): List<GraffitiEntity>

    /**
     * Returns every drawing that fits inside the bounds, for example 16x16 when the limits are
     * 32x32.
     */
    @Query("SELECT * FROM graffitiEntity where width <= :maxWidth and height <= :maxHeight order by id desc")
    fun queryByMaxWidthAndHeight(maxWidth: Int, maxHeight: Int): List<GraffitiEntity>

    /**
     * Any row whose is_frame is NULL is also left out, since the comparison gives NULL.
     */
    @Query("SELECT * FROM graffitiEntity where is_frame != 2 order by id desc")
    fun queryFrameBoardList(): List<GraffitiEntity>

    @Upsert(
        GraffitiEntity::class,
    )
    fun insert(graffitiEntity: GraffitiEntity)

    @Delete
    fun delete(graffitiEntity: GraffitiEntity)

}
