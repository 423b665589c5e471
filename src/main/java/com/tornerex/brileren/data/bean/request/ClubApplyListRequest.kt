/*
 * Carries an id, a status filter and three integer paging fields, which all default to zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubApplyListRequest(
    var id: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var status: String = "",
) : BaseEntity
