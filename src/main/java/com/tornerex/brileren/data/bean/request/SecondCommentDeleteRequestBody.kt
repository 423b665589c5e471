package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 删除动态的二级评论(回复)
 */
data class SecondCommentDeleteRequestBody(
    /**
     * 评论id
     */
    val id: String,
    /**
     * 所属的第一层评论id
     */
    val firstCommentId: String
) : BaseEntity
