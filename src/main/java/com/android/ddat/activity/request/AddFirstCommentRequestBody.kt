package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 一级评论
 */
data class AddFirstCommentRequestBody(
    var content: String = "",
    var id: String = "",
    var type: String = "",
) : BaseEntity
