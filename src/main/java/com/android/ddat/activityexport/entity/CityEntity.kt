/*
 * City with nullable code, name and pinyin that can be parcelled. CITY_KEY gives one shared string
 * key for passing it around.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CityEntity(
    val code: String? = null,
    val name: String? = null,
    val pinyin: String? = null
) : Parcelable {
    companion object {
        const val CITY_KEY = "city"
    }
}
