package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

// 修改密码
data class PwdChangeRequestBody(
    val password: String,
    val repeatPassword: String
) : BaseEntity
