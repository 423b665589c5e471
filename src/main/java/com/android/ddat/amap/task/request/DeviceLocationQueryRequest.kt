/*
 * Bounds a device location query by its north-east and south-west corner coordinates.
 */
package com.android.ddat.amap.task.request

data class DeviceLocationQueryRequest(
    val northEast: RequestLatLng,
    val southWest: RequestLatLng
)
