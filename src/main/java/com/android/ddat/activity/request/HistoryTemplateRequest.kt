/*
 * Holds a paging position and page size, both required, with no defaults.
 */
package com.android.ddat.activity.request

data class HistoryTemplateRequest(
//当前页起始位置
    val pageNo: Int,
//每页记录数
    val pageSize: Int,
)
