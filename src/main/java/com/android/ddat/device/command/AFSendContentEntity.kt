/*
 * Builds the AF command frame by placing CodeConvertUtils.ASCToHex(password) between fixed bytes
 * that start with FE and end with FD.
 */
package com.android.ddat.device.command

import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.android.ddat.device.data.CodeConvertUtils

/**
 * describe ：AF 功能指令
 */
class AFSendContentEntity(
    val password: String
) : BaseSendContentEntity("AF") {

    /**
     * The getter rebuilds the byte array from the space-separated hex text on every read.
     */
    override val sendContent: ByteArray
        get() = ToByteArrayUtil.toByteArray(
            "FE 00 00 00 00 AF 00 00 00 00 00 00 00 " +
                    CodeConvertUtils.ASCToHex(password) +
                    "00 00 00 00 00 00 00 00 FD", " "

        )
}
