/*
 * Immutable topic query with paging; every field defaults to an empty string or zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TopicPaggingRequest(
    val currentLoginUserId: String = "",
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val topic: String = "",
) : BaseEntity
