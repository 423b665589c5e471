/*
 * Describes a request to send a verification code, where every field defaults to an empty string.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * The companion constants supply values for useType and objectType.
 */
data class SendCodeRequestBody(var objectContent: String = "", var objectType: String = "", var useType: String = "") : BaseEntity {
    companion object {
        //发送发送验证码的类型
        const val USE_TYPE_LOGIN = "login"
        const val USE_TYPE_BINDING = "binding"

        //验证码对象类型
        const val OBJECT_TYPE_PHONE = "phone"
        const val OBJECT_TYPE_EMAIL = "email"
    }
}
