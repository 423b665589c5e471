/*
 * Holds a user id with page number and size, both defaulting to zero.
 */
package com.android.ddat.activity.request

data class UserActivityListRequest(
    val pageNo:Int = 0,
    val pageSize:Int = 0,
    val userId:String
)
