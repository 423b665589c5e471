package com.android.ddat.activity.request

/**
 * 活动签到请求
 * @property id 活动id
 * @property lat 纬度
 * @property lng 经度
 */
data class ActivitySignInRequest(
    val id: String,
    val lat: Double,
    val lng: Double,
)
