package com.tornerex.common.data.model

import com.tornerex.common.base.model.BaseEntity

/**
 * 带签名的请求内容
 */
data class SignRequest(
    val sign: String
) : BaseEntity
