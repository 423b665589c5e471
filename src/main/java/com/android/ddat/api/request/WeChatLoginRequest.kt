/*
 * Login request body with a WeChat code and appid, both required.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class WeChatLoginRequest(
    val code: String,
    val appid: String,
) : BaseEntity
