/*
 * Pairs a result code with an optional message that defaults to null.
 */
package com.android.ddat.activity.create

data class ActivityPublishCallback(
    val code: Int, val message: String? = null
)
