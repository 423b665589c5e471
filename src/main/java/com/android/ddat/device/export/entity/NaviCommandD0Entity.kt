package com.android.ddat.device.export.entity

/**
 * 进导航命令数据实体
 */
data class NaviCommandD0Entity(
    val naviType: Int,
    val deviceId: String,
    val colorType: Int,
    val mode: Int,
    val nextValue: Float? = null,
)
