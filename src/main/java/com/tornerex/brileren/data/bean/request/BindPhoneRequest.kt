/*
 * Holds a user id, phone and smsCode as strings, plus loginPwd, the only nullable field, which
 * defaults to null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class BindPhoneRequest(
    val currentLoginUserId: String = "",
    val phone: String = "",
    val smsCode: String = "",
    val loginPwd: String? = null
) : BaseEntity
