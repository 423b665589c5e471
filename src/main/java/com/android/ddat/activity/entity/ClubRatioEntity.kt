/*
 * Holds an age group and a sex code, each paired with a ratio string.
 */
package com.android.ddat.activity.entity

data class ClubRatioEntity(
    val ageGroup: String? = null,
    val ageGroupRatio: String? = null,
    val sex: Int? = null,
    val sexRatio: String? = null,
)
