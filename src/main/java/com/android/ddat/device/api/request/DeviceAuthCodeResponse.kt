/*
 * Immutable pair of a device number and its authentication code, both non-null.
 */
package com.android.ddat.device.api.request

data class DeviceAuthCodeResponse (
    val deviceNumber: String,
    val authenticationCode: String
)
