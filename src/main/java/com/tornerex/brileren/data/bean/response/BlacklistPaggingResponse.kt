/*
 * Holds one page of BlacklistResponse records, with the same paging fields as
 * AttentionPaggingResponse; every property defaults to zero, false or empty.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class BlacklistPaggingResponse(
    var current: Int=0,
    var optimizeCountSql: Boolean=false,
    var orders: List<Any> = emptyList(),
    var pages: Int=0,
    var records: List<BlacklistResponse> = emptyList(),
    var searchCount: Boolean=false,
    var size: Int=0,
    var total: Int=0
):BaseEntity
