/*
 * Mutable font description implementing BaseEntity, with a default for each field.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * All properties are var, so an instance can be changed after it is built.
 */
data class Font(
    var ascent: Double = 0.0,
    var fClass: String = "",
    var fFamily: String = "",
    var fName: String = "",
    var fPath: String = "",
    var fStyle: String = "",
    var fWeight: String = "",
    var origin: Int = 0
) : BaseEntity
