package com.android.ddat.activity.request

/**
 * 活动报名请求
 * @property groupId 车队id
 * @property informationUserJson 个人信息
 */
data class ActivitySignUpRequest(
    val id: String,
    val groupId: String,
    val informationUserJson: String? = null
)
