package com.android.ddat.navi.export

/**
 * 导航指令-进入导航数据
 */
data class NaviCommandD0Entity(

    /**
     * 导航类型
     */
    val naviType: Int,

    /**
     * 手表的MAC地址
     */
    val deviceId: String,

    /**
     * 是否是彩屏 0-单色 16-彩色
     */
    val colorType: Int,


    /**
     * 模式 0暂停 1开始 2 退出
     */
    val mode: Int,

    /**
     * 导航下一个转弯距离 单位 米
     */
    val nextValue: Float? = null
)
