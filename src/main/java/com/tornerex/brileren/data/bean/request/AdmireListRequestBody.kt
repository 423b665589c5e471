/*
 * Mutable paging query for an admire list.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * Every parameter has a default, so the class can be built with no arguments and filled in through
 * its var fields.
 */
data class AdmireListRequestBody(
    var admirerObjectId: String = "",
    var admirerType: Int = 0,
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0
) : BaseEntity
