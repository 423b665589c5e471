/*
 * Carries a user id plus page number and size, all required.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TaskRecordRequest(
    val currentLoginUserId: String,
    val pageNum: Int,
    val pageSize: Int
) : BaseEntity
