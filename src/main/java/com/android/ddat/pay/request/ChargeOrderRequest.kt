/*
 * Request body that orders one goods item by its id, with an optional appid.
 */
package com.android.ddat.pay.request

data class ChargeOrderRequest(
    /**
     * 商品id
     */
    val id: String,
    /**
     * 小程序id
     */
    val appid: String? = null
)
