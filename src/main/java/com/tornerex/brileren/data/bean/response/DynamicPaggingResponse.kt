/*
 * Carries one page of DynamicEntity records along with the paging counters for that page.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.common.base.model.BaseEntity

/**
 * The defaults give empty lists, false flags and zero counters.
 */
data class DynamicPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<DynamicEntity> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
