/*
 * Carries a login user id, a nickname and paging values; every field is mutable and defaults to
 * empty or zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class FollowAndFansRequest(
    var currentLoginUserId: String = "",
    var nickname: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0
) : BaseEntity
