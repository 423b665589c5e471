/*
 * Holds one page of order records with paging counters, all mutable and defaulted, so an empty
 * instance is an empty page.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Only records has an element type; orders holds untyped entries.
 */
data class OrderPagePaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<OrderPageResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
