/*
 * Pairs a text segment with a flag saying whether it is highlighted.
 */
package com.android.ddat.activity.entity

data class HighLightText(
    val text: String,
    val highLight: Boolean
)
