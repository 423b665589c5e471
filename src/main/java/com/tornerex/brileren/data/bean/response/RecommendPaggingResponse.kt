package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 搜索推荐分页返回对象
 */
data class RecommendPaggingResponse(
    var current: Int=0,
    var optimizeCountSql: Boolean=false,
    var orders: List<Any> = emptyList(),
    var pages: Int=0,
    var records: List<SearchRecommendEntity> = emptyList(),
    var searchCount: Boolean=false,
    var size: Int=0,
    var total: Int=0
) : BaseEntity
