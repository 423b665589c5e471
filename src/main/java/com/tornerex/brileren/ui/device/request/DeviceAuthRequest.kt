package com.tornerex.brileren.ui.device.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 设备认证请求体
 *
 */
data class DeviceAuthRequest(val deviceNumber: String, val deviceRandom: String, val pic: String) :
    BaseEntity
