package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 *绑定手机号
 */
data class BindingPhoneRequest(

    val phone: String,
    val code: String,

    ) : BaseEntity
