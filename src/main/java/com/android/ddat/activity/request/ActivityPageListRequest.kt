package com.android.ddat.activity.request

/**
 * 活动列表查询请求
 * @property userId 用户id
 * @property searchKeyword 搜索关键字
 * @property pageNo 页码
 * @property pageSize 每页条数
 */
data class ActivityPageListRequest(
    val userId: String? = null,
    val searchKeyword: String? = null,
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val activityId: String? = null,
    val cityCode: String? = null,
    val cityName: String? = null,
)
