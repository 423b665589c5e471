/*
 * Request model with paging values and a user id, all nullable and null unless given.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class UserIdPaggingRequestBody(
    var pageNo: Int? = null,
    var pageNum: Int? = null,
    var pageSize: Int? = null,
    var userId: String? = null,
) : BaseEntity {
    /**
     * Unset fields appear as the text null, since string templates render null that way.
     */
    override fun toString(): String {
        return "UserIdPaggingRequestBody(pageNo=$pageNo, pageNum=$pageNum, pageSize=$pageSize, userId=$userId)"
    }
}
