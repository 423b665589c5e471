/*
 * Carries an order number plus the string fields a WeChat payment needs, all nullable and null by
 * default.
 */
package com.android.ddat.activity.response

data class ActivitySignUpWeChatOrderResponse(
    val orderNo: String? = null,
    val appPackage: String? = null,
    val appid: String? = null,
    val noncestr: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val sign: String? = null,
    val signType: String? = null,
    val timestamp: String? = null
)
