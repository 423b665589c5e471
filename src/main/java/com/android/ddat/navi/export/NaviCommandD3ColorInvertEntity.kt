package com.android.ddat.navi.export

/**
 * 实时导航页面黑白底颜色反转切换
 */
data class NaviCommandD3ColorInvertEntity(
    /**
     * 手表的MAC地址
     */
    val deviceId: String,

    /**
     * 是否是彩屏 0-黑色底页面 16-白色底页面
     */
    val colorType: Int
)
