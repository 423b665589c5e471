/*
 * Immutable holder of one device number, shaped like DeviceAuthCodeRequest but declared as a
 * separate type.
 */
package com.android.ddat.device.api.request

data class DeviceAuthRequestEntity(
    val deviceNumber: String
)
