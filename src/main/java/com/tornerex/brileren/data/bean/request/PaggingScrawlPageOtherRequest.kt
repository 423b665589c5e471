/*
 * Requests one page for a required author id, with no defaults for page number or size.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PaggingScrawlPageOtherRequest(
    val authorUserId: String,
    val currentLoginUserId: String? =null,
    var pageNum: Int,
    val pageSize: Int
) : BaseEntity
