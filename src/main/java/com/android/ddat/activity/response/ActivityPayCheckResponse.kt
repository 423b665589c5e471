/*
 * Wraps a single nullable orderNo, which stays null when not supplied.
 */
package com.android.ddat.activity.response

data class ActivityPayCheckResponse(
    val orderNo: String? = null,
)
