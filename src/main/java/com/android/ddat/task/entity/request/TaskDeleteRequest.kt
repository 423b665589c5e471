/*
 * Carries only the id of the task to delete.
 */
package com.android.ddat.task.entity.request

data class TaskDeleteRequest(
    val id: String
)
