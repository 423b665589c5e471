/*
 * Result of adding a device: code, optional message, device id.
 */
package com.android.ddat.task.partner

data class AddDeviceResultCallback(
    val code: Int,
    val msg: String? = null,
    val deviceId: String
)
