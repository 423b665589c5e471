package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 申请加群返回参数
 */
data class ClubApplyListResponse(
    var avatar: String = "",
    var clubId: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var id: String = "",
    var nickname: String = "",
    var status: String = "",
    var title: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = ""
) : BaseEntity
