/*
 * Pairs a task list with refresh and end flags.
 */
package com.android.ddat.task.center.entity

import com.android.ddat.taskexport.entity.TaskEntity

data class TaskCenterListCallback(
    val refresh: Boolean,
    val end: Boolean = false,
    val taskList: List<TaskEntity>,
) {
    /**
     * Example: refresh=false with no tasks gives false.
     */
    fun isEmpty(): Boolean = refresh && taskList.isEmpty()
}
