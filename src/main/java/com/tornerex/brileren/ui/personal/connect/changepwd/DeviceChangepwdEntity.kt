/*
 * Holds a device name, a byte code and a new device password.
 */
package com.tornerex.brileren.ui.personal.connect.changepwd

data class DeviceChangepwdEntity(
    val name: String,
    val code: ByteArray,
    val newDevPass: String,
)
