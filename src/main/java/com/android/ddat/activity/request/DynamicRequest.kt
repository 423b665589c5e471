/*
 * Paged query; club, user, keyword, type and city filters default to null, paging fields to zero.
 */
package com.android.ddat.activity.request

data class DynamicRequest(
    val clubId: String? = null,
    val userId: String? = null,
    val searchKeyword: String? = null,
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val type: Int? = null,
    val cityCode: String? = null,
    val cityName: String? = null,
)
