/*
 * Holds one page of MessageCenterResponse records plus paging counters.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field defaults to zero, false or an empty list.
 */
data class MessageCenterPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = emptyList(),
    var pages: Int = 0,
    var records: List<MessageCenterResponse> = emptyList(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0,
) : BaseEntity
