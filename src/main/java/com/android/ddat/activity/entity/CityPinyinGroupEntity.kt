/*
 * Wraps a mutable list of CityGroupEntityItem values as one pinyin group.
 */
package com.android.ddat.activity.entity

data class CityPinyinGroupEntity(val cityList: MutableList<CityGroupEntityItem>)
