package com.android.ddat.activity.entity

/** 活动相关Image*/
data class ActivityImageEntity(
    /** 活动图片*/
    val imageUrl: String,
    /** 活动原图片*/
    val originImageUrl: String? = null,
    /** 图片高度*/
    val height: Int? = null,
    /** 图片宽度*/
    val width: Int? = null
)
