/*
 * Club and keyword default to null, and page number and size default to zero.
 */
package com.android.ddat.activity.request

data class CommunityActivityListRequest(
    val clubId: String? = null,
    val searchKeyword: String? = null,
    val pageNo: Int = 0,
    val pageSize: Int = 0
)
