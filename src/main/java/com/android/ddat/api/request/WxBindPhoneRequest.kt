package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 微信登录 - 绑定手机号
 */
data class WxBindPhoneRequest(
    val currentLoginUserId: String,
    val phone: String,
    val pwd: String,
    val smsCode: String
) : BaseEntity
