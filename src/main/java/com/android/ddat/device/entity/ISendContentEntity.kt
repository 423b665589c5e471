package com.android.ddat.device.entity

/**
 * Implementations keep their own target time, read and replaced through these methods.
 */
interface ISendContentEntity {
    var bleDeviceAddress: String
    fun getSendContent(): ByteArray
    fun getCommandCode(): String
    fun targetTimestamp(): Long
    fun setTargetTimestamp(timestamp: Long)
}
