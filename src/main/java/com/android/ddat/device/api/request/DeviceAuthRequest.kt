package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 设备验证
 * @param deviceNumber  设备编号
 * @param deviceRandom  设备随机码
 */
data class DeviceAuthRequest(
    val deviceNumber: String,
    val deviceRandom: String,
    val pic: String,
): BaseEntity
