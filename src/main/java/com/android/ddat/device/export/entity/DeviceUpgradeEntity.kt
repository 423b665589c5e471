/*
 * Holds the file path, device size, version and optional mcu value for one device upgrade.
 */
package com.android.ddat.device.export.entity

/**
 * 设备升级信息bundle
 */
data class DeviceUpgradeEntity(
    val filePath: String,
    val deviceWidth: Int,
    val deviceHeight: Int,
    val deviceS: String,
    val versionNo: String,
    val mcu: Int? = null
) {
    /**
     * A null mcu gives false, and only a value of exactly 2 gives true.
     */
    fun isMuc2Version(): Boolean = mcu != null && mcu == 2
}
