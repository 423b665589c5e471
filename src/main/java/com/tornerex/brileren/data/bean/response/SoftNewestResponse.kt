/*
 * Holds one software version record, implementing BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * No field has a default, so every value must be supplied.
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
    val width: String
):BaseEntity
