package com.android.ddat.app.export.entity

/**
 *  创建动态事件实体类
 */
data class CreateDynamicEvent(val userId: String, val relationActivityId: String? = null)
