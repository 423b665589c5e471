/*
 * Mutable paging and filter body. Every property is a nullable var that starts at null, so callers
 * can build an empty one and set only the filters they need.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PaggingDynamicRequestBody(
    var area: String? = null,
    var clubId: String? = null,
    var pageNo: Int? = null,
    var pageNum: Int? = null,
    var pageSize: Int? = null,
    var searchKeyword: String? = null,
    var topic: String? = null,
    var type: Int? = null,
) : BaseEntity
