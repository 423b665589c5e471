package com.android.ddat.activity.calendar

/**
 * 距离范围
 */
data class DistanceDataEntity(val distance: Int ,var isCheck: Boolean)
