package com.android.ddat.device.export.entity

/**
 * 导航更新命令数据实体
 */
data class NaviCommandD1UpdateEntity(
    val value: Float,
    val deviceId: String,
    val colorType: Int,
)
