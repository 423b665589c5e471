/*
 * Wraps one rental order and derives display text from its raw status, price and duration fields.
 * Status checks compare orderStatus with the companion constants; any other or null status gives
 * an empty title and counts as paid in formatPayStatus. A null payPrice formats as an empty
 * string.
 */
package com.android.ddat.taskexport.entity

import android.os.Parcelable
import com.tornerex.library.utils.money.toYuan
import kotlinx.parcelize.Parcelize

/**
 * 租赁订单详情模型；价格单位为分，时长单位为秒
 */
@Parcelize
data class RentOrderDetailResponse(
    val orderNo: String? = null,
    val orderStatus: String? = null,
    val payStatus: String? = null,
    val payType: String? = null,
    val payPrice: Int? = null,
    val orderDescription: String? = null,
    val deviceNumber: String? = null,
    val productPic: String? = null,
    val transactionId: String? = null,
    val createTime: String? = null,
    /**
     * 剩余支付时间
     */
    val remainPaySecond: Long = 0,
    /**
     * 已使用时长
     */
    val useDuration: Int? = null,
    val leaseAgreementName: String? = null,
    val leaseAgreementUrl: String? = null,
    /**
     * 退款申请次数
     */
    val refundNum: Int? = null,
) : Parcelable {

    val isUnPaid get() = orderStatus == ORDER_STATUS_UNPAID

    val isSuccess get() = orderStatus == ORDER_STATUS_SUCCESS

    fun isCancel() = orderStatus == ORDER_STATUS_CANCEL

    fun inRefunding() = orderStatus == ORDER_STATUS_IN_REFUND

    /**
     * A null refundNum counts as no refunds.
     */
    fun hasRefundHistory() = (refundNum ?: 0) > 0

    // 已支付的订单才有支付流水号
    fun needShowPayTraceNo() = !transactionId.isNullOrEmpty() && !isUnPaid && !isCancel()

    //获取格式化的支付金额-单位：元
    fun formatPrice(): String = payPrice?.toYuan ?: ""

    fun formatOrderStatusTitle(): String = when (orderStatus) {
        ORDER_STATUS_UNPAID -> "待支付"
        ORDER_STATUS_SUCCESS -> "租赁中"
        ORDER_STATUS_CANCEL -> "已取消"
        ORDER_STATUS_IN_REFUND -> "退款中"
        ORDER_STATUS_HAS_REFUND -> "已退款"
        else -> ""
    }

    /**
     * Only unpaid reads as unpaid; cancelled or refunded orders also show as paid.
     */
    fun formatPayStatus(): String = if (isUnPaid) "未支付" else "已支付"

    /**
     * Example: 3725 seconds gives 1 hour (3725/3600) and 2 minutes (125/60), so 1小时2分钟; a null
     * duration gives 0小时0分钟.
     */
    fun formatUserDuration(): String {
        val hour = useDuration?.div(3600) ?: 0
        val minute = useDuration?.rem(3600)?.div(60) ?: 0
        return "${hour}小时${minute}分钟"
    }

    companion object {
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
