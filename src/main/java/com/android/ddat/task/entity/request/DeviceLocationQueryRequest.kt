/*
 * Holds the north-east and south-west corners of the area to search for device locations.
 */
package com.android.ddat.task.entity.request

data class DeviceLocationQueryRequest(val northEast: RequestLatLng, val southWest: RequestLatLng)
