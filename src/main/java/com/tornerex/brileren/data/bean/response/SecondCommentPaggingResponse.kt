/*
 * Holds one page of SecondCommentResponse records alongside paging counters and flags.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every property has a default (zero, false or an empty list), so the class can be built with no
 * arguments.
 */
data class SecondCommentPaggingResponse(
    var current :Int = 0,
    var optimizeCountSql :Boolean = false,
    var orders :List<Any> = emptyList(),
    var pages :Int = 0,
    var records :List<SecondCommentResponse> = emptyList(),
    var searchCount :Boolean = false,
    var size :Int = 0,
    var total :Int = 0,
):BaseEntity
