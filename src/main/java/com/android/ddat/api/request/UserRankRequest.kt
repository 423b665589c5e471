/*
 * Paging query for a user ranking; cityName is optional and nullable.
 */
package com.android.ddat.api.request

data class UserRankRequest(
    val pageNo: Int = 0,
    val pageSize: Int = 0,
    val cityName: String? = null
)
