package com.android.ddat.pay.request

/**
 * 订单支付请求
 */
data class PayOrderRequest(
    /**订单号 */
    val orderNo: String,
    /**
     * 小程序id
     */
    val appid: String? = null
)
