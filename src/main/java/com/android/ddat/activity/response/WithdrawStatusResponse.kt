/*
 * Pairs an optional id and status, and both default to null.
 */
package com.android.ddat.activity.response

data class WithdrawStatusResponse(val id: String? = null, val status: String? = null)
