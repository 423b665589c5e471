/*
 * Identifies one rent order by its order number for a detail lookup.
 */
package com.android.ddat.task.entity.request

data class RentOrderDetailRequest(val orderNo: String)
