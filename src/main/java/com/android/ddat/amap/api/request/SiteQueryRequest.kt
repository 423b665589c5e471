/*
 * Paged site-list body: only pageNo and pageSize are required, and every filter defaults to null.
 */
package com.android.ddat.amap.api.request

data class SiteQueryRequest(
    val pageNo: Int,
    val pageSize: Int,
    val cityCode: String? = null,
    val groupId: String? = null,
    val secondGroupId: String? = null,
    val keyWord: String? = null,
    val coordinate: SiteQueryLocation? = null
)
