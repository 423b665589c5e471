/*
 * Carries one title string, getting equality, copy and toString as data class.
 */
package com.android.ddat.activity.entity

data class ActivityFeeDividerTitle(
    val title: String
)
