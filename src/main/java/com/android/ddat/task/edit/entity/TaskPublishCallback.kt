/*
 * Publish result code, 0 for success or 201 for low balance, with an optional message.
 */
package com.android.ddat.task.edit.entity

data class TaskPublishCallback(
    val code: Int,
    val message: String? = null,
) {
    companion object {
        const val SUCCESS = 0
        const val NOT_ENOUGH_BALANCE = 201
    }
}
