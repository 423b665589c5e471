/*
 * Mutable paging and size fields default to zero, empty or null, so an instance can start empty
 * and be filled later.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TemplateImageListRequest(
    var high: Int = 0, // 100
    var id: String = "",
    var pageNo: Int = 0, // 1
    var pageNum: Int = 0, // 1
    var pageSize: Int = 0, // 10
    var wide: Int = 0, // 100
    var type: String? = null, //  广告牌类型 0：未知类型    1： 方形类型    2：异形类型
    var status: Int? = null
) : BaseEntity
