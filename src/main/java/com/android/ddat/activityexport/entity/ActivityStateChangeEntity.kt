/*
 * Pairs an activity id with its new state string. Data class equality compares both fields.
 */
package com.android.ddat.activityexport.entity

data class ActivityStateChangeEntity(
    val activityId: String, // 活动ID
    val state: String // 状态
)
