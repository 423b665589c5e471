package com.android.ddat.map.constants

/**
 * 定义坐标系常量
 */
object CoordType {

    /**
     * 百度经纬度坐标
     */
    const val BD09LL = "bd09ll"

    /**
     * 百度墨卡托坐标
     */
    const val BD09 = "bd09"

    /**
     * 国测局坐标 (谷歌/高德/腾讯坐标系)
     */
    const val GCJ02 = "gcj02"

}
