/*
 * Immutable value record tying an admirer to an author with an integral amount; every property has
 * a default, so it can be built with no arguments.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class ScoreIncomeResponse(
    val id: String? = null,
    val admirerNickname: String = "",
    val admirerObjectContent: String = "",
    val admirerObjectId: String = "",
    val admirerType: Int = 0,
    val createTime: String = "",
    val integral: Int = 0,
    val verbalTrick: String = "",
    val admirerUserId: String = "",
    val authorUserId: String = "",
    val authorUserNickname: String = "",
) : BaseEntity
