package com.android.ddat.task.entity

/**
 * 任务报名用户；adId、taskDetailType、showMoreIcon 由列表加载时填入
 */
data class TaskOrderUser(
    val userId: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    var adId: String = "",
    var taskDetailType: Int = 0,
    var showMoreIcon: Boolean? = null,
)
