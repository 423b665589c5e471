/*
 * Holds one group of device report reasons; absent fields become null or an empty list.
 */
package com.android.ddat.task.entity.response

import com.android.ddat.task.entity.DeviceReportReasonEntity

@Suppress("PropertyName")
data class ReportReasonResponse(
    val groupId: String? = null,
    val groupName: String? = null,
    val reasonList: List<DeviceReportReasonEntity> = emptyList(),
)
