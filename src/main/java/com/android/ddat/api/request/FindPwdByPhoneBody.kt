/*
 * Request body for resetting a password by phone, with an SMS code and the password entered twice.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class FindPwdByPhoneBody(
    val phone: String,
    val smsCode: String,
    val password: String,
    val repeatPassword: String
) : BaseEntity
