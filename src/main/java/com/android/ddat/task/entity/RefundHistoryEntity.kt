/*
 * Holds one refund history record and turns it into display text. typeContent matches type against
 * the companion constants, adds label lines for the matched case, and joins them with newlines.
 * The agree and cancel types, and any unmatched type, add no lines.
 */
package com.android.ddat.task.entity

import com.tornerex.library.utils.money.toYuan

/**
 * 描述： 历史退款
 */
data class RefundHistoryEntity(
    val createTime: String? = null,
    val orderNo: String? = null,
    val price: Int? = null,
    val refundNo: String? = null,
    val remark: String? = null,
    val transactionId: String? = null,
    val type: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val title: String? = null,
) {

    /**
     * Computed again on each read. For example, TYPE_SYS gives two lines: the price through toYuan
     * after ¥, then the transactionId.
     */
    val typeContent: String
        get() {
            val strList = mutableListOf<String>()
            when (type) {
                TYPE_SERVICE_AGREE -> {

                }
                TYPE_REFUSE_AGREE -> {
                    strList += "拒绝原因：${remark}"
                }
                TYPE_USER_CANCEL -> {

                }
                TYPE_USER_R_CANCEL -> {

                }
                TYPE_USER_REFUND -> {
                    strList += "退款金额：¥${price?.toYuan}"
                    // An empty remark shows as 无 rather than as a blank value.
                    strList += "退款说明：${remark?.ifEmpty { "无" }}"
                }
                TYPE_USER -> {
                    strList += "退款金额：¥${price?.toYuan}"
                    strList += "退款说明：${remark?.ifEmpty { "无" }}"
                }
                TYPE_SYS -> {
                    strList += "退款金额：¥${price?.toYuan}"
                    strList += "流水号：${transactionId}"
                }
                else -> {
                    //do nothing
                }
            }
            // If no lines were added, the result is an empty string.
            return strList.joinToString("\n")
        }

    /**
     * typeContent compares type against these values. TYPE_USER_REFUND and TYPE_USER produce the
     * same text.
     */
    companion object {
        const val TYPE_REFUSE_AGREE = "refuseAgree"
        const val TYPE_SERVICE_AGREE = "serviceAgree"
        const val TYPE_USER_CANCEL = "userCancel"
        const val TYPE_USER_R_CANCEL = "userRCancel"
        const val TYPE_USER_REFUND = "userRefund"
        const val TYPE_USER = "user"
        const val TYPE_SYS = "sys"
    }

}
