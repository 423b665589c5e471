/*
 * Carries the target device id for the AB command request.
 */
package com.tornerex.brileren.device.entity.command

data class CommandABEntity(
    val deviceId: String
)
