/*
 * Paged request by type. type has no default, so callers must supply it.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SearchTypeRequest(
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val type: String,
) : BaseEntity
