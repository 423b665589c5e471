/*
 * Pairs lat and lng doubles with no range check, so any Double is accepted.
 */
package com.android.ddat.task.entity.request

data class RequestLatLng(
    val lat: Double,
    val lng: Double
)
