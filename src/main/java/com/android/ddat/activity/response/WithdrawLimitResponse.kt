/*
 * Groups six optional integers, and any field left out at construction defaults to null.
 */
package com.android.ddat.activity.response

data class WithdrawLimitResponse(
    val daySurplusNum: Int? = null,
    val dayNum: Int? = null,
    val minAccount: Int? = null,
    val maxAccount: Int? = null,
    val dayAccount: Int? = null,
    val dayBalance: Int? = null
)
