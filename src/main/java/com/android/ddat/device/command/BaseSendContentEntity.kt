/*
 * Holds the command code, a target timestamp that defaults to creation time and a BLE address that
 * defaults to empty, and exposes them through the ISendContentEntity getters and setters;
 * subclasses supply sendContent.
 */
package com.android.ddat.device.command

import com.android.ddat.device.data.CodeConvertUtils
import com.android.ddat.device.entity.ISendContentEntity

/**
 * describe ：基础的发送指令
 */
abstract class BaseSendContentEntity (
    val code: String,
    var timestamp: Long = System.currentTimeMillis(),
    var bleAddress: String = ""
) : ISendContentEntity {

    override fun getBleDeviceAddress(): String = bleAddress

    override fun setBleDeviceAddress(address: String) {
        bleAddress = address
    }

    override fun getCommandCode(): String = code

    override fun setTargetTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun targetTimestamp(): Long = timestamp

    /**
     * Shows the subclass's sendContent bytes as hex text separated by spaces.
     */
    override fun toString(): String {
        return CodeConvertUtils.toHexString(sendContent, " ")
    }
}
