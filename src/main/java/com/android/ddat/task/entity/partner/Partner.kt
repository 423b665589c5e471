package com.android.ddat.task.entity.partner

/**
 * 合作方余额
 */
data class Partner(
    val integral: String? = null,
)
