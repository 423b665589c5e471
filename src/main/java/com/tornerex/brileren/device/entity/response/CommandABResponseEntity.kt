/*
 * Reply to the AB command; MD and IV default to null.
 */
package com.tornerex.brileren.device.entity.response

data class CommandABResponseEntity(
    val deviceId: String,
    val MD: Int? = null,
    val IV: Int? = null
)
