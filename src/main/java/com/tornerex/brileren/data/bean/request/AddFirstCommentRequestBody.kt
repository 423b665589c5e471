package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 评论参数
 */
data class AddFirstCommentRequestBody(
    var content: String = "",
    var id: String = "",
    val ipArea: String? = null,
    var type: String = ""
) : BaseEntity
