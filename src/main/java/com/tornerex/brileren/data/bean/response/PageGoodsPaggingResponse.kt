/*
 * Holds a page of goods records plus its paging counters in a mutable BaseEntity data class.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field has a default, so a no-argument instance is an empty page with zero counts and empty
 * lists.
 */
data class PageGoodsPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<PageGoodsResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
