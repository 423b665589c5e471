/*
 * Carries a device check result: code, optional message, device id and optional scan source.
 */
package com.android.ddat.task.partner

@Suppress("PropertyName")
data class CheckDeviceResultCallback(
    val code: Int,
    val msg: String? = null,
    val deviceId: String, // 检测的设备id
    val qrCodeSource: Int? = null, // 扫码来源
)
