package com.android.ddat.payexport

import android.app.Activity
import com.android.ddat.payexport.entity.DtPayResultCallback
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse

/**
 * The Alipay call returns its result; the WeChat calls return Unit, and their outcome reaches the
 * listeners added here.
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

    /**
     * 用服务端下的微信预订单调起微信支付，结果回调给 addPayResultListener 的监听
     */
    fun callWeChatPay(params: WechatCreateOrderResponse)

    /**
     * 监听微信支付结果
     */
    fun addPayResultListener(listener: IWeChatPayListener)

    fun removePayResultListener(listener: IWeChatPayListener)

    /**
     * 拉起微信确认收款（商家转账），返回 false 表示微信版本过低；结果回调给 addWeChatListener 的监听
     */
    fun requestMerchantTransfer(flowId: String, query: String): Boolean

    /**
     * 监听微信确认收款结果
     */
    fun addWeChatListener(listener: IWeChatListener)

    fun removeWeChatListener(listener: IWeChatListener)
}
