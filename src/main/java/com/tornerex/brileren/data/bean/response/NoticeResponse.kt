/*
 * Holds one club notice; every field is a mutable var that defaults to an empty string or zero.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class NoticeResponse(
    var clubId: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var id: String = "",
    var isTop: Int = 0,
    var notice: String = "",
    var updateBy: String = "",
    var updateTime: String = ""
):BaseEntity
