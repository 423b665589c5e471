/*
 * Paged task list query; district, coordinates and device number default to null when unset.
 */
package com.android.ddat.task.entity.request

data class TaskListRequest(
    val pageNo: Int,
    val pageSize: Int,

    val district: String? = null,
    val coordinateX: String? = null,
    val coordinateY: String? = null,
    val deviceNumber: String? = null,
)
