/*
 * Carries one page of ScrawlResponse records with the same counters and flags as the score income
 * page type.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseEntity

/**
 * Its defaults are zero, false and empty lists.
 */
data class ScrawlPaggingResponse(
    var current: Int=0,
    var optimizeCountSql: Boolean=false,
    var orders: List<Any> = emptyList(),
    var pages: Int=0,
    var records: List<ScrawlResponse> = emptyList(),
    var searchCount: Boolean=false,
    var size: Int=0,
    var total: Int=0
) : BaseEntity
