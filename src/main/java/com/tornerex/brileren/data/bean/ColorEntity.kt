/*
 * Stores a color value with two flags as a Room table row that can also be passed as a Parcelable.
 */
package com.tornerex.brileren.data.bean

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
data class ColorEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "color")
    val color: Int,
    var isCheck: Boolean = false,
    var isEdit: Boolean = false
) : Parcelable, BaseEntity
