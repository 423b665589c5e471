package com.android.ddat.payexport

import android.app.Activity
import com.android.ddat.payexport.entity.DtPayResultCallback

/**
 * The Alipay call returns its result, but the WeChat call returns Unit, so its outcome is not
 * reported here.
 */
interface IPayOrder {
    /**
     * 支付宝下单
     */
    suspend fun payAlipayOrder(activity: Activity, orderNo: String): DtPayResultCallback

    /**
     * 创建微信预订单
     */
    suspend fun payWechatOrder(orderNo: String, appId: String)
}
