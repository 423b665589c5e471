package com.android.ddat.task.entity.request

/**
 * @description 获取周期时间请求实体
 *
 */
data class TimerRequest(val type: String)
