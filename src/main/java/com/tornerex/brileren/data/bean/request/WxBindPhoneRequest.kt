/*
 * Bundles currentLoginUserId, phone, pwd and smsCode, all required strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class WxBindPhoneRequest(
    val currentLoginUserId: String,
    val phone: String,
    val pwd: String,
    val smsCode: String
):BaseEntity
