/*
 * Carries an object id, a type and paging values; each field is mutable and defaults to empty or
 * zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GiveLikeListRequestBody(
    var giveLikeObjectId: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var type: String = ""
) : BaseEntity
