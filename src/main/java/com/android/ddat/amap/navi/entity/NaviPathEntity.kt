/*
 * Holds one driving route option together with its AMap path. It turns the length in metres and
 * the time in seconds into short display strings. A null length or time is shown as zero.
 */
package com.android.ddat.amap.navi.entity

import com.amap.api.navi.model.AMapNaviPath

/**
 * 驾车路线方案实体类
 * width：[int]方案宽度
 * isCheck：[Boolean]是否选中
 * routeId：[Int] 全局路线id
 * allLength：[int]路线总长度，单位m
 * allTime：[int]路线总耗时，单位s
 */
data class NaviPathEntity(
    val width: Int = 0,
    var isCheck: Boolean? = false,
    val routeId: Int? = null,
    val routeToken: String? = null,
    val allLength: Int? = null,
    val allTime: Int? = null,
    val path: AMapNaviPath? = null
) {
    /** 格式化距离 */
    fun formatDistance(): String {
        val length = allLength ?: 0
        // Below 1000, whole metres are shown, so 850 gives "850m". From 1000 up, kilometres with
        // one decimal are shown, so 1500 gives "1.5km".
        return if (length < 1000) {
            "${length}m"
        } else {
            "${
                String.format(
                    "%.1f",
                    length / 1000f
                )
            }km"
        }
    }

    /** 格式化时长 */
    fun formatTime(): String {
        val time = allTime ?: 0
        val hour = time / 3600
        // Leftover seconds below a minute are dropped. For example, 3725 gives hour 1 and minute
        // 2, so "1h2m", while 59 gives "0m".
        val minute = (time % 3600) / 60
        return if (hour == 0) {
            "${minute}m"
        } else {
            "${hour}h${minute}m"
        }
    }
}
