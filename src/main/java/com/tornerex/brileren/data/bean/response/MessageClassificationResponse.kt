/*
 * Holds one message category with icon, type code, creation time, summary, title and a message
 * count defaulting to zero.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class MessageClassificationResponse(
    val classificationIcon: String,
    val classificationType: Int,
    val createTime: String,
    val messageNum: Int = 0,
    val summarize: String,
    val title: String
) : BaseEntity
