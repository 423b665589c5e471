/*
 * One task record: score and taskSecType have no default and must be given, while the other fields
 * fall back to defaults.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class TaskRecordResponse(
    var createTime: String? = "",
    val score: Int,
    val taskSecType: Int,
    val taskSecTypeName: String? = null
) : BaseEntity
