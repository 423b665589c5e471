package com.android.ddat.amap.task.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 任务请求
 */
data class TaskListRequest(
    val pageNo: Int,
    val pageSize: Int,
    val district: String? = null,
    val coordinateX: String? = null,
    val coordinateY: String? = null,
    val deviceNumber: String? = null,
) : BaseEntity
