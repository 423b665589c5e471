/*
 * Immutable request value holding the id and appid, with both required and non-null.
 */
package com.android.ddat.activity.request

data class ActivityBillPayRequest(
        val id: String,
        val appid:String
)
