/*
 * Carries the Alipay order info string from a create-order reply; it may be null.
 */
package com.android.ddat.payexport.entity.response

data class AlipayCreateOrderResponse(
    /**
     * 支付宝订单信息字符串
     */
    val orderStr: String? = null
)
