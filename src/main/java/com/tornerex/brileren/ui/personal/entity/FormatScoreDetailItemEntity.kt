package com.tornerex.brileren.ui.personal.entity

/**
 * description 本地定义类，用以格式化显示详情列表
 */
data class FormatScoreDetailItemEntity(
    val title: String,
    val content: String? = null,
    val highLightContent: String? = null,
    val produceObjectId: String? = null,
    val produceObjectType: String? = null
)
