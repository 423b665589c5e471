/*
 * Describes an outgoing payload: raw bytes, a command code, and a settable BLE address and
 * timestamp.
 */
package com.android.ddat.device.entity

interface ISendContentEntity {
    fun getBleDeviceAddress(): String
    fun setBleDeviceAddress(address: String)
    val sendContent: ByteArray
    fun getCommandCode(): String
    fun targetTimestamp(): Long
    fun setTargetTimestamp(timestamp: Long)
}
