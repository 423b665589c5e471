/*
 * Asks for a task list by numeric type and user id.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class TaskListRequest(
    val type: Int,
    val userId: String
) : BaseEntity
