package com.android.ddat.device.export.entity

import tornerex.brileren.data.bean.database.DeviceEntity

/**
 * 设备地图信息
 */
data class DeviceMapEntity(
    var isEdit: Boolean = false,
    var isCheck: Boolean = false,
    var isEnable: Boolean = true,
    var unableWithAd: Boolean? = null,
    var deviceEntity: DeviceEntity,
) : IDeviceListEntity
