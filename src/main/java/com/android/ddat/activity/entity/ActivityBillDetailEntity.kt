/*
 * Holds one activity bill's details, with helpers for its comma-joined image URLs, a creator check
 * and marking it paid.
 */
package com.android.ddat.activity.entity

data class ActivityBillDetailEntity(
    val activityId: String? = null,
    val url: String? = null,
    val remark: String? = null,
    val editNum: Int? = null,
    val userId: String? = null,
    val payType: String? = null,
    val type: String? = null,
    val price: Int? = null,
    val activityPrice: Int? = null,
    var billStatus: String? = null
) {

    fun getImageList(): List<String> {
        // A null url gives an empty list, and empty pieces are dropped, so "a,,b," yields [a, b].
        return url?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    fun isCreator(myUserId: String): Boolean {
        return userId == myUserId
    }

    fun onPaySuccess() {
        // Changes this instance in place; billStatus is its only mutable field.
        billStatus = BILL_STATUS_HAS_PAY
    }

    companion object {
        const val BILL_STATUS_NO_PAY = "noPay"
        const val BILL_STATUS_WAIT_PAY = "waitPay"
        const val BILL_STATUS_HAS_PAY = "hasPay"
    }
}
