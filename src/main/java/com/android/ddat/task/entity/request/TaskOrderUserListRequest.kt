package com.android.ddat.task.entity.request

/**
 * @description 抢单用户请求实体类
 */
data class TaskOrderUserListRequest(
    val pageNo: Int,
    val pageSize: Int,
    val id: String? = null
)
