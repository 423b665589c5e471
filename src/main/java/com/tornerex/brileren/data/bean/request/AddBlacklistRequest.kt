package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 拉黑用户
 */
data class AddBlacklistRequest(
    val blacklistUserId: String = "", //要拉黑的用户ID
    val currentLoginUserId: String = "",//当前登录 用户ID
) : BaseEntity
