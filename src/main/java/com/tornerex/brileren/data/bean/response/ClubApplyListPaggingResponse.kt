/*
 * Holds a list of ClubApplyListResponse records with integer current, pages, size and total
 * values, two boolean flags and an untyped orders list, each defaulting to zero, false or empty.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class ClubApplyListPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<ClubApplyListResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
