/*
 * Describes a device report where only deviceId is required and the rest default to null.
 */
package com.android.ddat.task.entity.request

data class AdDeviceReport(
    val deviceId: String,
    val reasonId: String? = null,
    val remark: String? = null,
    val pics: String? = null,
    val adId: String? = null
)
