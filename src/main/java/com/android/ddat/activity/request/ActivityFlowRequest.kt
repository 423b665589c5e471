/*
 * Paging values, page number and page size, plus a required flowType string for one request.
 */
package com.android.ddat.activity.request

data class ActivityFlowRequest(
        val pageNo: Int,
        val pageSize:Int,
        val flowType:String
)
