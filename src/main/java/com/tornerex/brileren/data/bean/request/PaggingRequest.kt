/*
 * Minimal paging request. The user id defaults to empty, and the page number and size default to
 * zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PaggingRequest(
    val userId: String = "",
    val pageNum: Int = 0,
    val pageSize: Int = 0,
) : BaseEntity
