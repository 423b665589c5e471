/*
 * Holds product name, version, width, height and ledType, all as strings even where the values are
 * numeric.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SoftNewestRequest(
    val productName: String, // 苹果
    val versionNo: String, // 1.0.0
    val width: String, // 100
    val height: String, // 100
    val ledType: String // 0
) : BaseEntity
