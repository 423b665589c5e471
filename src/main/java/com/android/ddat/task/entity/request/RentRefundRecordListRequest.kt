/*
 * Bundles orderNo with pageNo and pageSize; data-class equality compares all three fields.
 */
package com.android.ddat.task.entity.request

data class RentRefundRecordListRequest(
    val orderNo: String,
    val pageNo: Int,
    val pageSize: Int
)
