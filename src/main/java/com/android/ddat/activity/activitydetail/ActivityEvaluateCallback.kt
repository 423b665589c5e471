/*
 * Holds a numeric result code and an optional message, null unless given.
 */
package com.android.ddat.activity.activitydetail

data class ActivityEvaluateCallback(
    val code: Int,
    val message: String? = null
)
