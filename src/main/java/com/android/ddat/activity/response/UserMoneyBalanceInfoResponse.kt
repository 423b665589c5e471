/*
 * Wraps a single balance kept as a nullable string, null by default.
 */
package com.android.ddat.activity.response

data class UserMoneyBalanceInfoResponse(
    val balance: String? = null
)
