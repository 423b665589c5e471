package com.android.ddat.activity.entity

//app-活动管理-报名用户-空
class ActivitySignUpEmpty(
    val text: String = "这里空空如也"
)
