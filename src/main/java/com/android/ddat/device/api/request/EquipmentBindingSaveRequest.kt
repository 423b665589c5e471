/*
 * Collects a device's connection type, name, number and screen height and width; unset values are
 * empty or zero.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class EquipmentBindingSaveRequest(
    /* 连接方式 */
    var connectionType: String = "",
    /* 设备名称 */
    var deviceName: String = "",
    /* 设备编号 */
    var deviceNumber: String = "",
    /* 屏体数据-高 */
    var high: Int = 0,
    /* 屏体数据-宽 */
    var wide: Int = 0,
    val ledType: String? = null
) : BaseEntity
