/*
 * Groups a phone, an SMS code and two password fields; every field must be supplied.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class FindPwdByPhoneBody(
    val phone: String,
    val smsCode: String,
    val password: String,
    val repeatPassword: String) : BaseEntity
