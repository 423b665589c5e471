/*
 * Immutable holder of a single device number; unlike the request types above, it is not a
 * BaseEntity.
 */
package com.android.ddat.device.api.request

data class DeviceAuthCodeRequest(
    val deviceNumber: String
)
