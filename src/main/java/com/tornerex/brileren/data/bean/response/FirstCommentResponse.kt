/*
 * Holds one top-level comment on a dynamic: author details, text, counts, like flag, its nested
 * second-level replies and an optional medal.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.user.export.entity.MedalEntity
import com.tornerex.common.base.model.BaseEntity

/**
 * Every property except medal has a non-null default, so the class can be built with no arguments.
 */
data class FirstCommentResponse(
    var avatar: String = "",
    var commentArea: String = "",
    var commentNum: Int = 0,
    var content: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Int = 0,
    var dynamicId: String = "",
    var dynamicUserId: String = "",
    var id: String = "",
    var isAudit: Int = 0,
    var isGiveLike: Int = 0,
    var likeNum: Int = 0,
    var nickname: String = "",
    var secondComments: List<SecondCommentResponse> = listOf(),
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = "",
    val medal: MedalEntity? = null
) : BaseEntity
