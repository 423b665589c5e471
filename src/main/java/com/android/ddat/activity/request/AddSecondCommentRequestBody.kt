package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 二级评论
 */
data class AddSecondCommentRequestBody(
    var content: String = "",
    var firstCommentId: String = "",
    var secondCommentId: String = "",
) : BaseEntity
