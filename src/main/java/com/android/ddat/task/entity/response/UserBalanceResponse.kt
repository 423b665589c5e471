/*
 * Carries a user's balance as an optional string, null when absent.
 */
package com.android.ddat.task.entity.response

@Suppress("PropertyName")
data class UserBalanceResponse(
    val integral: String? = null
)
