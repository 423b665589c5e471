package com.android.ddat.activity.request

/**
 * 获取活动报名人员请求
 * @property id 活动id
 * @property pageNo 页码
 * @property pageSize 每页条数
 */
data class ActivityOrderUserListRequest(
    val pageNo: Int,
    val pageSize: Int,
    val id: String? = null,
    val userType: String? = null,
)
