/*
 * Carries one software version record, including its file link, dimensions, and an Int isForce
 * value.
 */
package com.android.ddat.device.api.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Unlike ProductResponse, no property has a default, so every value must be supplied at
 * construction.
 */
data class SoftNewestResponse(
    val createTime: String,
    val fileLink: String,
    val height: String,
    val isForce: Int,
    val ledType: String,
    val supportMode: Int,
    val productName: String,
    val versionDescribe: String,
    val versionNo: String,
    val width: String,
) : BaseEntity
