/*
 * One page of members with an end flag, both nullable, defaulting to null and false.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.entity.User

data class MemberListCallback(
    val memberUserList: List<User>? = null,
    val isEnd: Boolean? = false
)
