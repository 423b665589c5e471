/*
 * Request body carrying one non-null keyword for a user search.
 */
package com.android.ddat.social.request

data class UserSearchRequest(
    val searchKeyword: String            //搜索关键词
)
