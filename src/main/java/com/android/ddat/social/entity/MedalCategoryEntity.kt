/*
 * Groups medals under one category, with medal counts, a member list, and two mutable flags:
 * isCheck and expendState.
 */
package com.android.ddat.social.entity

import com.android.ddat.user.export.entity.MedalEntity

data class MedalCategoryEntity(
    val groupType:String?=null,
    val groupName: String?=null,
    var isCheck: Boolean? = false,
    val medalNum: Int?=null,
    val achieveNum: Int ?=null,
    val userMedalList: List<MedalEntity>?=null,
    var expendState :Boolean=false,
)
