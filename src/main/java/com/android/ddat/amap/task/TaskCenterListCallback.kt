/*
 * Holds one page of task-center results, and isEmpty is true only for an empty list loaded on
 * refresh.
 */
package com.android.ddat.amap.task

import com.android.ddat.taskexport.entity.TaskEntity

/**
 * 任务中心列表回调
 */
data class TaskCenterListCallback(
    val refresh: Boolean, val end: Boolean = false, val taskList: List<TaskEntity>
) {

    /**
     * 刷新时列表是否为空
     */
    fun isEmpty(): Boolean {
        return refresh && taskList.isEmpty()
    }
}
