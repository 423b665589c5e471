/*
 * Holds one page of LikesResponse records plus paging counters; every field has a default, so a
 * no-argument instance is an empty page.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class LikesPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<LikesResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
