/*
 * Named distance option with an optional coordinate range and a mutable checked flag.
 */
package com.android.ddat.activity.entity

data class DistanceRangeEntity(
    val name: String,
    val coordinateRange:String? = null,
    var isCheck :Boolean
)
