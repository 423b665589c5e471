/*
 * Holds one page of topic results: paging counters such as current, pages, size and total, plus
 * the topic records.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DynamicTopicPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = emptyList(),
    var pages: Int = 0,
    var records: List<DynamicTopicResponse> = emptyList(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
