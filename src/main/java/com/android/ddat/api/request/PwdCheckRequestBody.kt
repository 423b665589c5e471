package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

// 校验密码
data class PwdCheckRequestBody(
    var password: String = ""
) : BaseEntity
