/*
 * Holds one like entry as a mutable data class.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field defaults to an empty string or zero, so it can be built with no arguments.
 */
data class LikesResponse(
    var avatar: String = "",
    var createTime: String = "",
    var giveLikeObjectContent: String = "",
    var giveLikeObjectId: String = "",
    var isAttention: Int = 0,
    var nickname: String = "",
    var type: Int = 0,
    var userId: String = "",
    var verbalTrick: String = "",
) : BaseEntity
