/*
 * Holds optional latitude and longitude, both null when not given.
 */
package com.android.ddat.taskexport.entity

data class Coordinate(val lat: Double? = null, val lng: Double? = null)
