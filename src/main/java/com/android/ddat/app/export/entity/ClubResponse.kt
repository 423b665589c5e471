/*
 * Holds one club's details as a mutable value object that can be passed between Android components
 * as a Parcelable, with every property defaulted so an empty instance can be built.
 */
package com.android.ddat.app.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads only primary-constructor properties, so any field added in the class
 * body would be dropped when parcelled.
 */
@Parcelize
data class ClubResponse(
    var adminNum: Int = 0,
    var adminUserNum: Int = 0,
    var clubName: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Int = 0,
    var icon: String = "",
    var id: String = "",
    var introduce: String = "",
    var isAudit: Int = 0,
    var join: Int? = 1,
    var joinApprove: String = "",
    var maxUserNum: Int = 0,
    var notice: String = "",
    var sort: Int = 0,
    var tags: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = "",
    var userList: List<ClubUserResponse> = emptyList(),
    var userNum: Int = 0,
    var userType: String = "",

    var remark: String = "",
    var applyNum: Int = 0,
    var isCheck: Boolean = false
) : Parcelable
