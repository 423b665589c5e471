/*
 * Requests one page of rent orders; unlike the partner lists, both page fields must be given.
 */
package com.android.ddat.task.entity.request

data class RentOrderListRequest(val pageNo: Int, val pageSize: Int)
