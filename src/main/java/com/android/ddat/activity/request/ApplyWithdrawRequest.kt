/*
 * Single-field request value that carries only the account string, which must be non-null.
 */
package com.android.ddat.activity.request

data class ApplyWithdrawRequest(
        val account: String
)
