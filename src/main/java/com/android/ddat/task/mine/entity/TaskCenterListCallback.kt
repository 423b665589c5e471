/*
 * Carries a task center list and a flag telling whether to refresh.
 */
package com.android.ddat.task.mine.entity

import com.android.ddat.taskexport.entity.TaskEntity

data class TaskCenterListCallback(
    val refresh: Boolean,//是否刷新数据
    val taskCenterList: MutableList<TaskEntity>,
)
