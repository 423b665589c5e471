/*
 * Carries paging values and comment ids for a request; every field defaults to empty or zero, so
 * it can be built with no arguments.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class FirstCommentRequestBody(
    var firstCommentId: String = "",
    var id: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var secondCommentId: String = "",
    var type: String = ""
) : BaseEntity
