/*
 * Exposes a task's score and newbie-task title, both null by default.
 */
package com.android.ddat.user.export.entity

interface ITaskCompleteResponse {
    fun getScore(): String? = null
    fun getNewbieTaskTitle(): String? = null
}
