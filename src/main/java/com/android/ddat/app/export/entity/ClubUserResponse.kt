/*
 * Holds one club user's profile; every field has a default, so the record can be built empty and
 * passed between Android components.
 */
package com.android.ddat.app.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Generates the Parcelable writing and recreating code from the constructor properties.
 */
@Parcelize
data class ClubUserResponse(
    var avatar: String = "",
    var briefIntroduction: String = "",
    var isAttention: Int = 0,//关注状态
    var nickname: String = "",
    var userId: String = "",
    var userType: String = "",
    var isCheck: Boolean = false
) : Parcelable
