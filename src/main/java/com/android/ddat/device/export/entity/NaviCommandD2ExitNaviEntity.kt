package com.android.ddat.device.export.entity

/**
 * 导航退出命令数据实体
 */
data class NaviCommandD2ExitNaviEntity(
    val deviceId: String,
)
