package com.android.ddat.redenvelope.api.response

/** 用户余额 */
data class BalanceResponse(val integral: String)
