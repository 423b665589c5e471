/*
 * Request body for checking whether a phone number is usable; thirdType selects the flow.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 校验手机号码是否可用
 *
 */
data class VerifyPhoneAvailableRequest(
    val phone: String,
    val thirdType: Int,
    val code: String? = null,
    val appid: String? = null,
) : BaseEntity {

    /**
     * Allowed values for thirdType in this request.
     */
    companion object {
        //修改手机号
        const val THIRD_TYPE_CHANGE_PHONE = 0

        //微信绑定手机号
        const val THIRD_TYPE_WECHAT = 1
    }
}
