package com.android.ddat.device.export.entity

/**
 * 反色选择命令数据实体
 */
data class NaviCommandD3ColorInvertEntity(
    val deviceId: String,
    val colorType: Int,
)
