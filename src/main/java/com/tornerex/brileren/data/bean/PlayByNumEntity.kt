package com.tornerex.brileren.data.bean

import tornerex.brileren.data.bean.database.DeviceEntity
import com.tornerex.common.base.model.BaseEntity

/**
 * 根据码点播放的实体类
 * @param byteArray 二进制数据
 * @param deviceId 设备ID
 * @param entity 设备实体类
 */
data class PlayByNumEntity(
    val byteArray: ByteArray,
    val deviceId: String,
    val entity: DeviceEntity?
) : BaseEntity
