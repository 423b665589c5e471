/*
 * Holds one reply comment's data: author and reply-target IDs and nicknames, parent comment and
 * dynamic IDs, content, timestamps, like counts, Int flags defaulting to 0, and an optional medal,
 * all exposed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.common.base.model.BaseEntity

/**
 * Every property has a default, so the class can be built with no arguments; medal alone is
 * read-only and nullable.
 */
data class SecondCommentResponse(
    var avatar: String = "",
    var commentArea: String = "",
    var content: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Int = 0,
    var dynamicId: String = "",
    var dynamicUserId: String = "",
    var firstCommentId: String = "",
    var firstUserId: String = "",
    var id: String = "",
    var isAudit: Int = 0,
    var isGiveLike: Int = 0,
    var likeNum: Int = 0,
    var nickname: String = "",
    var replyNickname: String = "",
    var secondCommentId: String = "",
    var secondUserId: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = "",
    val medal: MedalEntity? = null
) : BaseEntity
