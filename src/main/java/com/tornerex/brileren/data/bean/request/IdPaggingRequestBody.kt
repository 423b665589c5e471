/*
 * Holds mutable id and paging fields defaulting to empty and zero, so an unset page size stays 0.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class IdPaggingRequestBody(
    var id: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
) : BaseEntity
