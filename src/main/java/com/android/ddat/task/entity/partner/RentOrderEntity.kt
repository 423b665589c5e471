/*
 * Holds one rental order record with every field nullable, plus helpers that show the order price
 * in yuan, with a fen amount divided by 100 (for example 1250 becomes 12.5), and a status check
 * built on the companion's string codes.
 */
package com.android.ddat.task.entity.partner

import com.tornerex.library.utils.money.toYuan

/**
 * 租赁记录订单实体
 */
data class RentOrderEntity(
    val appid: String? = null,
    val createTime: String? = null,
    val nowTime: String? = null,
    val deviceNumber: String? = null,
    val id: String? = null,
    val integral: Int? = null,
    val mchId: String? = null,
    val orderDescription: String? = null,
    val orderNo: String? = null,
    val orderPrice: Int? = null,
    var orderStatus: String? = null,
    val outRefundNo: String? = null,
    val outRefundTime: String? = null,
    val outTradeNo: String? = null,
    val payPrice: Int? = null,
    var payStatus: String? = null,
    val payTime: String? = null,
    val payType: String? = null,
    val productId: String? = null,
    val productNum: Int? = null,
    val productType: String? = null,
    val transactionId: String? = null,
    val userId: String? = null,
    val productUrl: String? = null,
) {

    //获取格式化的订单价格
    fun formatOrderPrice(): String = "¥${orderPrice?.toYuan}"

    //获取订单价格-单位：元
    fun formatOrderPriceYuan(): Double = (orderPrice ?: 0) / 100.0

    /**
     * Reads orderStatus each time it is called, so a later change to that var changes the answer;
     * a null status gives false, and only the exact, case-sensitive "unpaid" code gives true.
     */
    val isUnPaid get() = orderStatus == ORDER_STATUS_UNPAID


    /**
     * Status and payment codes are plain string constants, so any check against them, like
     * isUnPaid, must match the text exactly.
     */
    companion object {

        //支付方式：支付宝
        const val PAY_WAY_ALIPAY = "aliPay"
        //支付方式：微信支付
        const val PAY_WAY_WECHAT = "wxV3"

        //订单状态：未支付
        const val ORDER_STATUS_UNPAID = "unpaid"
        //订单状态：已支付
        const val ORDER_STATUS_SUCCESS = "success"
        //订单状态：已取消
        const val ORDER_STATUS_CANCEL = "cancel"
        //订单状态：退款中
        const val ORDER_STATUS_IN_REFUND = "in_refund"
        //订单状态：已退款
        const val ORDER_STATUS_HAS_REFUND = "refund"

    }

}
