package com.android.ddat.activity.entity

//Assistant
//app-活动管理-活动助手-按钮
data class AssistantButton(
    val text: String,
    val icon: Int,
    val enable: Boolean,
    val clickCallback: (() -> Unit)?
)
