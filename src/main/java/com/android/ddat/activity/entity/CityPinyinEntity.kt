/*
 * Holds one pinyin initial and a nullable selection flag that defaults to false.
 */
package com.android.ddat.activity.entity

data class CityPinyinEntity(val pinyinFirstChar: String, var isCheck: Boolean? = false)
