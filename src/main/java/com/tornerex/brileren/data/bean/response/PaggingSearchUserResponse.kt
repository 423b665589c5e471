/*
 * Mutable page wrapper for SearchUserResponse records; all fields default, so a no-argument
 * instance has zero counters and empty lists.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class PaggingSearchUserResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<SearchUserResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
):BaseEntity
