/*
 * Pairs a device ID with optional MD and IV integers, both null by default.
 */
package com.android.ddat.device.export.entity

data class CommandABResponseEntity(
        val deviceId: String,
        val MD: Int? = null,
        val IV: Int? = null
)
