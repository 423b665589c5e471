/*
 * Carries a required code plus optional phone, phoneCode and appid, each defaulting to null.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class SocialWechatLoginRequest(
    val code: String,
    val phone: String? = null,
    val phoneCode: String? = null,
    val appid: String? = null
) : BaseEntity
