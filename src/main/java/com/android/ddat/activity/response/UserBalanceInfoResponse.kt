/*
 * Holds a user's integral and flower count, both as nullable strings.
 */
package com.android.ddat.activity.response

data class UserBalanceInfoResponse(
    val integral: String? = null,
    val flowerNum: String? = null
)
