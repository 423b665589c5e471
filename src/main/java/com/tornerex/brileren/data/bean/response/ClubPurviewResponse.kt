/*
 * Carries one flat record of counts, level and experience numbers, text and image strings, ids,
 * and create and update fields.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every property is a mutable var defaulting to zero or an empty string, so unset fields are never
 * null.
 */
data class ClubPurviewResponse(
    var attentionNum: Int = 0,
    var backgroundImage: String = "",
    var briefIntroduction: String = "",
    var clubNum: Int = 0,
    var collectNum: Int = 0,
    var createBy: String = "",
    var createTime: String = "",
    var fansNum: Int = 0,
    var id: String = "",
    var integral: Int = 0,
    var level: Int = 0,
    var likeNum: Int = 0,
    var totalExp: Int = 0,
    var updateBy: String = "",
    var updateTime: String = "",
    var upgradeExp: Int = 0,
    var userId: String = ""
): BaseEntity
