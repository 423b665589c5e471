package com.android.ddat.navi.export

/**
 * 导航指令-更新导航数据
 */
data class NaviCommandD1UpdateEntity(

    /**
     * 导航下一个转弯距离
     */
    val value: Float,

    /**
     * 手表的MAC地址
     */
    val deviceId: String,

    /**
     * 是否是彩屏 0-单色 16-彩色
     */
    val colorType: Int
)
