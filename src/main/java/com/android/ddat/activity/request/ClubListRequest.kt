/*
 * Page number and size are required; the group, keyword, club and city filters default to null.
 */
package com.android.ddat.activity.request

data class ClubListRequest(
    val pageNo: Int,
    val pageSize: Int,
    val groupId: String? = null,
    val searchKeyword: String? = null,
    val clubId: String? = null,
    val cityCode: String? = null,
    val cityName: String? = null
)
