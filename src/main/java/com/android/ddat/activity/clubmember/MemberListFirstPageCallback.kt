/*
 * First-page result holding the creator, manager and member lists plus the manager and member
 * counts, with every field nullable and null by default.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.entity.User

data class MemberListFirstPageCallback(
    val createUserList: List<User>? = null,
    val managerUserList: List<User>? = null,
    val memberUserList: List<User>? = null,
    val managerCount: Int? = null,
    val memberCount: Int? = null,
)
