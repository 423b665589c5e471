package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 描述 : 绑定手机号或邮箱请求体
 */
data class BindingPhoneOrEmailRequestBody(
    var code:String="",
    var objectContent:String="",
    var objectType:String="",
    var password:String="",
    var repeatPassword:String=""
) : BaseEntity
