/*
 * Paging request for the current login user. The id defaults to empty, the three page counters
 * default to zero, and type defaults to null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PaggingCurrentLoginUserIdRequest(
    val currentLoginUserId: String = "",
    val pageNo: Int = 0,
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val type: String? = null,
) : BaseEntity
