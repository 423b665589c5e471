/*
 * Holds a device's extension fields in a data class that implements BaseEntity; the last four
 * fields are read-only and nullable and default to zero.
 */
package com.android.ddat.device.entity

import com.tornerex.common.base.model.BaseEntity

data class DeviceBleExtEntity(
    var C: String = "",

    var ID: String = "",

    var N: String = "",

    var W: Int = 0,

    var H: Int = 0,
    /**
     * Security type; 3 means no password is needed
     */
    var S: Int = 0,

    var V: String = "",

    var M: Int = 0,

    var L: Int = 0,

    var B: Int = 0,

    var PN: Int = 0,


    val AH: Int? = 0,
    val IV: Int? = 0,
    val MD: Int? = 0,
    val MCU: Int? = 0,
) : BaseEntity {
    /**
     * Any value other than 3 counts as needing a password, including the default 0.
     */
    fun needPassword() = S != 3
}
