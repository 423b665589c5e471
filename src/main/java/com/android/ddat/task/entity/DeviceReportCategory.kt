/*
 * Wraps a single title used as the category of a report reason.
 */
package com.android.ddat.task.entity

data class DeviceReportCategory(
    val title: String
)
