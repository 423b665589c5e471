/*
 * Carries one page of FirstCommentResponse records with the paging counters current, pages, size
 * and total. Every field has a default of zero, false or an empty list, so it can be built with no
 * arguments.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class FirstCommentPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<FirstCommentResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0,
) : BaseEntity
