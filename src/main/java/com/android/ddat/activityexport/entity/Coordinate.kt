/*
 * Holds an optional latitude and longitude; @Parcelize generates its Parcelable code.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Coordinate(
    /*
     * 纬度
     */
    val lat:Double? = null,
    /*
     * 经度
     */
    val lng:Double? = null,

): Parcelable
