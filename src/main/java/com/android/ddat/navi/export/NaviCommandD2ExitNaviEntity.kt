package com.android.ddat.navi.export

/**
 * 导航指令-退出导航
 */
data class NaviCommandD2ExitNaviEntity(
    /**
     * 手表的MAC地址
     */
    val deviceId: String
)
