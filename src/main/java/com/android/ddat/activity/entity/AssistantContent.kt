package com.android.ddat.activity.entity

import androidx.annotation.ColorRes

//Assistant
//app-活动管理-活动助手-内容
data class AssistantContent(
    val title: String,
    val content: String,
    val highLightText: String? = null,//高亮文字
    @ColorRes val highLightTextColor: Int? = null,
    val clickCallback: (() -> Unit)? = null
)
