/*
 * Holds one blacklist entry's nickname, avatar, user id and record id as strings that default to
 * empty.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class BlacklistResponse(
    val blacklistNickname: String = "",
    val blacklistUserAvatar: String = "",
    val blacklistUserId: String = "",
    val id: String = ""
) : BaseEntity
