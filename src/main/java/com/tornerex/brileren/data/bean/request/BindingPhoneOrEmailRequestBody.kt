/*
 * Request body for binding a phone number or email, carrying its verification code, a password and
 * its repeat; every field defaults to an empty string.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class BindingPhoneOrEmailRequestBody(
    /**
     * 验证码
     */
    var code: String = "",
    /**
     * 手机号或邮箱
     */
    var objectContent: String = "",
    /**
     * 类型：手机号或邮箱
     */
    var objectType: String = "",
    /**
     * 密码
     */
    var password: String = "",
    /**
     * 重复密码
     */
    var repeatPassword: String = "",
) : BaseEntity
