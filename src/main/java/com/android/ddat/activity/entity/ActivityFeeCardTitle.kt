/*
 * Holds the left and right texts for a fee card heading row.
 */
package com.android.ddat.activity.entity

data class ActivityFeeCardTitle(
    val left: String, val right: String
)
