package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 删除动态的一级评论
 */
data class FirstCommentDeleteRequestBody(
    /**
     * 评论id
     */
    val id: String,
    /**
     * 动态id
     */
    val dynamicId: String
) : BaseEntity
