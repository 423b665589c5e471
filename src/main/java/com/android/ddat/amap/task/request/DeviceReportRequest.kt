/*
 * Pairs a required device id with the coordinate reported for it.
 */
package com.android.ddat.amap.task.request

data class DeviceReportRequest(
    val deviceId: String,
    val deviceCoordinate: RequestLatLng
)
