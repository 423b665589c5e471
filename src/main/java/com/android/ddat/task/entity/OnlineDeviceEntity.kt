/*
 * Pairs a device id with its coordinate; both are optional and default to null.
 */
package com.android.ddat.task.entity

import com.android.ddat.task.entity.request.RequestLatLng

data class OnlineDeviceEntity(
    val deviceId: String? = null,
    val deviceCoordinate: RequestLatLng? = null
)
