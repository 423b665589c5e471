package com.android.ddat.activity.create.entity

/**
 * 网络链接类型实体
 */
data class UrlImageEntity(val url: String)
