/*
 * Longitude and latitude pair where either may be null, and both default to null when omitted.
 */
package com.android.ddat.activity.request

data class DynamicRequestCoordinate(
        val lng: Double? = null,
        val lat: Double? = null
)
