/*
 * Computes its send content on every read with CodeConvertUtils.getOrderCode from the integer code
 * and the device address, and passes the code's string form to the base class.
 */
package com.android.ddat.device.command

import com.android.ddat.device.data.CodeConvertUtils

/**
 * 发送轻量编码拼接的命令
 */
class SingleOrderSendContentEntity(val c: Int, val deviceAddress: String) : BaseSendContentEntity(c.toString()) {
    override val sendContent: ByteArray
        get() = CodeConvertUtils.getOrderCode(c,deviceAddress)
}
