/*
 * Defines one POI search history row as a Room entity that is also Parcelable, so it can be passed
 * in a Bundle or Intent.
 */
package com.android.ddat.app.export.db

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.parcelize.Parcelize

/**
 * Because the key is autoGenerate, Room assigns id when it is null on insert; lat and lng default
 * to 0.0 rather than null.
 */
@Entity
@Parcelize
data class PoiSearchHistoryDBEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    @ColumnInfo(name = "name")
    var name: String = "",
    @ColumnInfo(name = "address")
    val address: String? = null,
    @ColumnInfo(name = "lat")
    val lat: Double? = 0.0,
    @ColumnInfo(name = "lng")
    val lng: Double? = 0.0,
    @ColumnInfo(name = "province")
    val province: String? = null,
    @ColumnInfo(name = "city")
    val city: String? = null,
    @ColumnInfo(name = "district")
    val district: String? = null,
    @ColumnInfo(name = "source")
    val source: String? = null
) : Parcelable
