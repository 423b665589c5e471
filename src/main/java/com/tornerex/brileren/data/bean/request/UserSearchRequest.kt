/*
 * Holds paging fields and a search keyword, each defaulting to zero or an empty string.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class UserSearchRequest(
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var searchKeyword: String = ""
) : BaseEntity
