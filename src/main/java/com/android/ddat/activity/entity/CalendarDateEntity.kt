package com.android.ddat.activity.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 模型视图，显示日历中日期的关键属性
 */
@Parcelize
data class CalendarDateEntity(
    val date: String, // 完整日期字符串
    val weekDay: String, // 星期
    val day: String, // 当前日期号
    var isCheck: Boolean? = false, // 当前日期是否选中
    val isEnable: Boolean? = true // 当前日期是否可选
) : Parcelable
