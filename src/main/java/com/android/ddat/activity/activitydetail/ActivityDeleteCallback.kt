/*
 * Result of deleting an activity: a status code and an optional message.
 */
package com.android.ddat.activity.activitydetail

data class ActivityDeleteCallback(val code: Int, val message: String? = null)
