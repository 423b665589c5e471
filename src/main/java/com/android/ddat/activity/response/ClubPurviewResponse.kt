/*
 * Holds a club profile's counters, background and introduction text, points, level and experience,
 * plus who created or updated it and when.
 */
package com.android.ddat.activity.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field defaults to 0 or an empty string, so an instance built without arguments has no
 * nulls; createTime and updateTime stay plain strings.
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
    var level: Int = 0,//用户Lv
    var likeNum: Int = 0,
    var totalExp: Int = 0,// 用户经验
    var updateBy: String = "",
    var updateTime: String = "",
    var upgradeExp: Int = 0,// 用户升级经验
    var userId: String = "",
) : BaseEntity
