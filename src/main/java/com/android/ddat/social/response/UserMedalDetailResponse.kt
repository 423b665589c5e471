/*
 * Data holder for a user's medal detail: profile fields, ratio and count as strings, owned and new
 * medals, plus a mutable expand flag.
 */
package com.android.ddat.social.response

import com.android.ddat.user.export.entity.MedalEntity

data class UserMedalDetailResponse (
    val nickname:String? = null,
    val avatar:String? = null,
    val exceedRatio: String? = null,
    val medalNum: String? = null,
    val userMedalList: List<MedalEntity>? = null,
    val newMedalList: List<MedalEntity>? = null,
    var expendState : Boolean ? = false
)
