/*
 * Holds one text template record as a Kotlin data class, so equals, hashCode, copy and toString
 * all derive from its constructor properties, and marks it as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every property has a default, so it can be built with no arguments; keyframes is the only
 * read-only and nullable one, and calligraphyFont's 15 is the only nonzero numeric default.
 */
data class TextTemplateEntity(
    var calligraphyId: String = "",
    var calligraphyName: String = "",
    var calligraphyUrl: String = "",
    var content: String = "",
    var coordinateUrl: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var high: Int = 0,
    var id: String = "",
    var name: String = "",
    var pic: String = "",
    var status: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var weight: Double = 0.0,
    var wide: Int = 0,

    var isCheck: Boolean = false,
    var isNeedDownload: Boolean =
        false,
    var localPath: String = "",

    var calligraphyFont: Int = 15,
    var calligraphySpacing: Int = 0,
    val keyframes: Int?=null,
):BaseEntity
