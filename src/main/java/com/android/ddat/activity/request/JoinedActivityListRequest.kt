package com.android.ddat.activity.request

/**
 * 我参加的活动列表查询参数
 */
data class JoinedActivityListRequest(
    val pageNo: Int = 0,
    val pageSize: Int = 0,
)
