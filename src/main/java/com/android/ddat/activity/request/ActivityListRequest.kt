package com.android.ddat.activity.request

/**
 * 活动汇总列表查询请求
 * @property pageNo 页码
 * @property pageSize 每页条数
 */
open class ActivityListRequest(
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val groupId: String? = null,
    val activityDay: String? = null,
    val cityCode: String? = null,
    val cityName: String? = null,
    val coordinateRange: Int? = null,
    val lng: String? = null,
    val lat: String? = null,
    val itemId: String? = null,
)
