package com.android.ddat.activity.dynamic

/**
 * 视频
 */
data class VideoEntity(
    val videoUrl: String,
    val url: String,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val source: String
) : ScaleImageEntity(url, imageWidth, imageHeight, source)
