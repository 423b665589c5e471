package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 用户动态分页返回对象
 * @property current Int
 * @property optimizeCountSql Boolean
 * @property orders List<Any>
 * @property pages Int
 * @property records List<TopicUserResponse>
 * @property searchCount Boolean
 * @property size Int
 * @property total Int
 * @constructor
 */
data class TopicUserPaggingResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<TopicUserResponse> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
