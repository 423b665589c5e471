/*
 * Body for the ad history call: page position plus high and wide values.
 */
package com.android.ddat.amap.api.request

data class HistoryTemplateRequest(
    val pageNo: Int,
    val pageSize: Int,
    val high: Int,
    val wide: Int,
)
