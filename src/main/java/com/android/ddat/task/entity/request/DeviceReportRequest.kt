/*
 * Pairs one device id with that device's coordinate for a single report.
 */
package com.android.ddat.task.entity.request

data class DeviceReportRequest(val deviceId: String, val deviceCoordinate: RequestLatLng)
