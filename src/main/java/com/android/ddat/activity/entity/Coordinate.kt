/*
 * Holds a latitude and longitude pair, and either value may be null.
 */
package com.android.ddat.activity.entity

data class Coordinate(
    val lat: Double? = null,
    val lng: Double? = null
)
