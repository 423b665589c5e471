package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 反馈参数
 */
data class AddFeedbackRequest(
    val content: String = "",
    val currentLoginUserId: String = "",
    val nickname: String = "",
    val phone: String = "",
    var pics: String = "",
    val type: String = ""
) : BaseEntity
