/*
 * Describes one sticker: picture strings, high and wide sizes, a weight, audit fields and an
 * isCheck flag, each a var that defaults to empty, zero or false.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class StickersResponse(
    var compressPic: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var high: Int = 0,
    var id: String = "",
    var name: String = "",
    var pic: String = "",
    var status: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var weight: Int = 0,
    var wide: Int = 0,
    var isCheck: Boolean = false
) : BaseEntity
