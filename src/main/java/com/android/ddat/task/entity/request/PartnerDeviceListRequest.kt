/*
 * Requests one page of a partner's devices, ten per page by default, with an optional keyword that
 * defaults to null.
 */
package com.android.ddat.task.entity.request

data class PartnerDeviceListRequest(
    val pageNo: Int = 0, //页码
    val pageSize: Int = 10, //每页条数
    val partnerId:String, //合伙人id
    val searchKeyword:String? = null //模糊查询关键字
)
