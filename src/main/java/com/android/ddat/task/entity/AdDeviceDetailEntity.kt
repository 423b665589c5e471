/*
 * Holds one device's ad assignment details and maps its raw status code to a display label.
 */
package com.android.ddat.task.entity

data class AdDeviceDetailEntity(
    val deviceId: String,
    val carNumber: String? = null,
    val userName: String? = null,
    val deviceStatus: String? = null,
    val adId: String? = null
) {

    fun formatStatus(): String {
        // The match is exact: a null status, an unlisted code, or a listed code in other letter
        // case all get the else label.
        return when (deviceStatus) {
            "IN_PROGRESS" -> "正在播放"
            "NO" -> "空闲"
            "FINISH" -> "已完成"
            else -> "未知"
        }
    }
}
