/*
 * Carries paging values plus keyword and area filters, all defaulting to zero or empty strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubRecommendRequestBody(
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var keyword: String = "",
    var area: String = ""
) : BaseEntity
