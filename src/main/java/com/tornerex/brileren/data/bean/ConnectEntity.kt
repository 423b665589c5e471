/*
 * Defines a Room table row that can also be passed as a Parcelable, describing a saved connection.
 * It holds a type code, a name, two password strings and four spare text columns that default to
 * empty.
 */
package com.tornerex.brileren.data.bean

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

/**
 * The id starts as null so Room generates the key on insert, and each column name matches its
 * property name.
 */
@Entity
@Parcelize
data class ConnectEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "type")
    var type: Int,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "password")
    var password: String,
    @ColumnInfo(name = "devicePassword")
    var devicePassword: String = "",
    @ColumnInfo(name = "ext1")
    var ext1: String = "",
    @ColumnInfo(name = "ext2")
    var ext2: String = "",
    @ColumnInfo(name = "ext3")
    var ext3: String = "",
    @ColumnInfo(name = "ext4")
    var ext4: String = ""
) : Parcelable, BaseEntity
