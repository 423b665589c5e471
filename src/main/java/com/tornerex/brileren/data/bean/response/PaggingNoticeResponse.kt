/*
 * Mutable page wrapper for NoticeResponse records; every field has a default, so a no-argument
 * instance has zero counters and empty lists.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class PaggingNoticeResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<NoticeResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
):BaseEntity
