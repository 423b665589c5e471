/*
 * Describes one report reason; selection state and category stay mutable after creation.
 */
package com.android.ddat.task.entity

data class DeviceReportReasonEntity(
    val id: String,
    val title: String,
    val reason: String,
    var isCheck: Boolean = false,
    var category: DeviceReportCategory? = null
)
