/*
 * Requests one page of a partner's bills, by default page 0 with ten entries.
 */
package com.android.ddat.task.entity.request

data class PartnerBillListRequest(
    val pageNo: Int = 0, //页码
    val pageSize: Int = 10, //每页条数
    val partnerId: String, //合伙人id
    val type: String //账单类型（income收入，pay支出）
) {
    /**
     * Expected values for the type field, which is a plain String and is not checked.
     */
    companion object {
        const val TYPE_PAY = "pay"
        const val TYPE_INCOME = "income"
    }
}
