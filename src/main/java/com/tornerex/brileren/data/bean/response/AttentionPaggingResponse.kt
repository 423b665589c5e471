/*
 * Holds one page of AttentionResponse records with its paging counters; every property defaults to
 * zero, false or an empty list.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class AttentionPaggingResponse(
    var current: Int=0,
    var optimizeCountSql: Boolean=false,
    var orders: List<Any> = emptyList(),
    var pages: Int=0,
    var records: List<AttentionResponse> = emptyList(),
    var searchCount: Boolean=false,
    var size: Int=0,
    var total: Int=0
):BaseEntity
