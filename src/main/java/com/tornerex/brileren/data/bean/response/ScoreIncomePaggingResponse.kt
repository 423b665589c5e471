/*
 * Carries one page of ScoreIncomeResponse records along with the paging counters and flags that
 * come beside them.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity
import com.tornerex.brileren.data.bean.ScoreIncomeResponse

/**
 * Every property has a default, so absent values stay zero, false or empty.
 */
data class ScoreIncomePaggingResponse(
    var current: Int=0,
    var optimizeCountSql: Boolean=false,
    var orders: List<Any> = emptyList(),
    var pages: Int=0,
    var records: List<ScoreIncomeResponse> = emptyList(),
    var searchCount: Boolean=false,
    var size: Int=0,
    var total: Int=0
) : BaseEntity
