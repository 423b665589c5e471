/*
 * Carries a price, an order number and an optional reason that defaults to null.
 */
package com.android.ddat.task.entity.request

data class ApplyRefundRentOrderRequest(val applyPrice: String, val orderNo: String, val reason: String? = null)
