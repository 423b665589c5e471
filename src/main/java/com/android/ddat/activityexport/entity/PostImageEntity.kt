/*
 * Holds one media item's URLs and video flag; width and height are mutable and nullable.
 */
package com.android.ddat.activityexport.entity

data class PostImageEntity(
    val imageUrl: String,
    val videoUrl: String? = null,
    val isVideo: Boolean = false,
    var width: Int? = null, // 图片的宽度
    var height: Int? = null // 图片的高度
)
