package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 话题下的用户; isAttention 1 已关注, 2 未关注
 */
data class TopicUserResponse(
    val userId: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val briefIntroduction: String = "",
    var isAttention: Int = 2
) : BaseEntity
