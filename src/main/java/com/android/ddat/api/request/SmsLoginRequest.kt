/*
 * Pairs a phone number with a verification code for SMS login.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class SmsLoginRequest(
    val phone: String,
    val code: String
) : BaseEntity
