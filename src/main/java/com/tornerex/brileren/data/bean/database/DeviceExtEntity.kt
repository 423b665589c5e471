/*
 * Carries nullable values that all have defaults, so a no-argument construction gives a filled
 * instance; IV and MD are vals and keep whatever the constructor received.
 */
package com.tornerex.brileren.data.bean.database

import com.tornerex.common.base.model.BaseEntity

/**
 * As a data class, its equality, hashCode and copy cover all nineteen constructor properties.
 */
data class DeviceExtEntity(
    var C: String? = "",
    var D: Int? = 20,
    var H: Int? = 0,
    var ID: String? = "",
    var M: Int? = 0,
    var N: String? = "",
    var S: Int? = 0,
    var T: Int? = -1,
    var TCP: Int? = 0,
    var V: String? = "",
    var W: Int? = 0,
    var L: Int? = 1,
    var B: Int? = 1,
    var PN: Int? = 5,
    var MAC: String? = "",
    var BLE: Int? = null,
    var PS: Int? = null,
    val IV: Int? = null,
    val MD: Int? = null,
    ) : BaseEntity
