/*
 * Cuts the byte array into 400-byte chunks with ToByteArrayUtil.splitIntoChunks. It wraps each
 * non-empty chunk with the command code through ResponseHelper.createSendContent and writes the
 * chunks to the device one at a time.
 */
package com.android.ddat.device

import app.network.ResponseHelper
import com.android.ddat.device.command.utils.ToByteArrayUtil
import kotlinx.coroutines.delay

suspend fun DeviceCommandProxy.continueSendByteBy400(
    bleAddress: String,
    commandCode: String,
    byteArray: ByteArray
) {
    ResponseHelper.logConcatFour("continueSendByteBy400 ", bleAddress, " commandCode ", commandCode, "DeviceCommandProxy")
    ToByteArrayUtil
        .splitIntoChunks(byteArray, 400)
        .forEach {
            if (it.isNotEmpty()) {
                realSendCommandToDevice(
                    bleAddress,
                    ResponseHelper.createSendContent(commandCode, it, bleAddress),
                    false
                )
                // The 50 ms suspend spaces consecutive chunk writes apart.
                delay(50)
            }
        }
}
