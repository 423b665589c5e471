/*
 * Holds a latitude and longitude pair; either may be null.
 */
package com.android.ddat.amap.api.entity

data class Coordinate(
    val lat: Double? = null,

    val lng: Double? = null
)
