/*
 * Groups a nullable list of cities under one nullable pinyin key.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.CityEntity

data class CityGroupEntityItem(
    val data: List<CityEntity>? = null,
    val pinyin: String? = null,
)
