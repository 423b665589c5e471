package com.android.ddat.activity.request

/**
 * 活动详情请求
 * @property id 活动id
 * @property lat 纬度
 * @property lng 经度
 */
data class ActivityDetailRequest(
    val id: String,
    val lat: Double? = null,
    val lng: Double? = null,
)
