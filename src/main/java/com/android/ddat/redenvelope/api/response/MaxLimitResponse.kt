package com.android.ddat.redenvelope.api.response

/** 获取最大限额 */
data class MaxLimitResponse(
    val number: String,
    val singleNumber: String,
    val userNumber: Int
)
