/*
 * Paged request for a work list, with an Int mode code.
 */
package com.android.ddat.social.request

data class WorkListRequest(
    val pageNo: Int,               //外放请求分页标记
    val pageSize: Int,             //外放请求分页长度
    val type : Int             //支持的模式
)
