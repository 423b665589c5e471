/*
 * Carries one money-flow record and maps its status string to display text, hex colours and a
 * receive-payment flag. All of these helpers read the same mutable status field, so reassigning it
 * changes every derived value together.
 */
package com.android.ddat.activity.entity

data class MoneyFlowEntity(
    val id: String? = null,
    val produceTitle: String? = null,
    val account: String? = null,
    val createTime: String? = null,
    var status: String? = null,
    val produceObjectType: String? = null,
    var isLast: Boolean? = false   //列表最后一项
) {

    /**
     * Swaps dashes for dots and keeps the first 16 characters; null stays null, but a shorter
     * non-null value makes substring throw.
     */
    fun formatCreateTime(): String? =
        createTime?.replace("-", ".")?.substring(0,16)

    /**
     * 提现状态文案
     */
    fun formatWithdrawStatus(): String? {
        // An unknown or null status gives null, not fallback text.
        return when(status){
            "IN_REVIEW" -> "审核中"                   //审核中
            "PASS" -> "审核通过"                      //审核通过
            "NO_PASS" -> "审核未通过"                 //审核未通过
            "SUCCESS" -> "已收款"                     //已收款
            else -> null
        }
    }

    fun isNoPass(): Boolean = status == "NO_PASS"//提现审核

    /**
     * True only for withdrawal records whose status is PASS.
     */
    fun showReceivePayment(): Boolean = produceObjectType == "withdrawal" && status == "PASS"

    /**
     * An unknown or null status falls back to #333333.
     */
    fun statusTextColor(): String = when(status){
        "IN_REVIEW" -> "#5A76B4"                   //审核中
        "PASS" -> "#5A76B4"                        //审核通过
        "NO_PASS" -> "#F44336"                     //审核未通过
        "SUCCESS" -> "#4AC067"                     //已收款
        else -> "#333333"
    }

    /**
     * Each background is the matching text colour with a 1A alpha byte in front, in ARGB form.
     */
    fun statusTextBackgroundColor(): String = when(status){
        "IN_REVIEW" -> "#1A5A76B4"                   //审核中 opc 10%
        "PASS" -> "#1A5A76B4"                        //审核通过 opc 10%
        "NO_PASS" -> "#1AF44336"                     //审核未通过 opc 10%
        "SUCCESS" -> "#1A4AC067"                     //已收款 opc 10%
        else -> "#1A333333"
    }
}
