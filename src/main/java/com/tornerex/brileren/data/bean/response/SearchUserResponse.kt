/*
 * Holds one user's avatar, nickname, introduction, counts and attention state.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * isAttention is an Int rather than a Boolean, and it defaults to zero.
 */
data class SearchUserResponse(
    var avatar: String = "",
    var briefIntroduction: String = "",
    var fansNum: Int = 0,
    var isAttention: Int = 0,
    var level: Int = 0,
    var nickname: String = "",
    var userId: String = ""
) : BaseEntity
