package com.android.ddat.device.export.entity

/**
 * 设备汇总列表实体接口标注
 */
interface IDeviceListEntity
