/*
 * Carries a device's id, coordinate and status, with checks for in-progress status and matching
 * location.
 */
package com.android.ddat.amap.task.entity

import com.android.ddat.amap.task.request.RequestLatLng

data class OnlineDeviceEntity(
    val deviceId: String? = null,
    val deviceCoordinate: RequestLatLng? = null,
    val deviceStatus: String? = null
) {
    fun isInProgress(): Boolean {
        return deviceStatus == "IN_PROGRESS"
    }

    fun isSameLocation(other: OnlineDeviceEntity?): Boolean {
        // Compares lat and lng exactly; when both coordinates are null, each side is null, so this
        // returns true.
        return other != null && deviceCoordinate?.lat == other.deviceCoordinate?.lat && deviceCoordinate?.lng == other.deviceCoordinate?.lng
    }
}
