/*
 * Profile update body; all fields default to null, so any subset may be set.
 */
package com.android.ddat.api.request

data class UpdateUserInfoRequest(
    val avatar: String? = null,         // 头像
    val birthday: String? = null,       // 用户生日
    val nickname: String? = null,          // 姓名
    val sex: String? = null,             //性别
)
