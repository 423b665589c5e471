/*
 * Holds one non-null title string, printed by a custom toString.
 */
package com.android.ddat.task.center.entity

data class TaskCenterTitleEntity(
    val title: String,
) {
    override fun toString(): String {
        return "TaskCenterTitleEntity(title=$title)"
    }
}
