/*
 * Pairs an integer type code with a user id; both are required.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TaskListRequest(
    val type: Int, // 3
    val userId: String,
) : BaseEntity
