package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 描述 : 校验验证码请求体
 */
data class CheckCodeRequestBody(
    var code:String="",
    var objectContent:String="",
    var objectType:String=""
) : BaseEntity
