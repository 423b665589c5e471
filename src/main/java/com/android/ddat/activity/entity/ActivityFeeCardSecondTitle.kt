/*
 * Holds three texts for a fee card subheading, and showPink defaults to true.
 */
package com.android.ddat.activity.entity

data class ActivityFeeCardSecondTitle(
    val left: String, val middle: String, val right: String, val showPink: Boolean = true
)
