/*
 * Logs a payload's size and hex, then writes it unchanged to the given socket in a single flush.
 * PrintStream does not throw on write failure, so checkError is tested and a failure is rethrown
 * as IOException for the caller to handle.
 */
package com.tornerex.brileren.service

import app.network.ResponseHelper
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog
import java.io.IOException
import java.io.PrintStream
import java.net.Socket

internal fun ConnectDeviceService.sendInputFile(fileData: ByteArray, socket: Socket) {
    ResponseHelper.logConcatWithInt("continueInputFile:", fileData.size, "tcp_test_response")
    CLog.d("tcp_test_response", "continueInputFile:${ToByteArrayUtil.bytesToHexString(fileData)}")
    val printStream = PrintStream(socket.getOutputStream())
    printStream.write(fileData)
    printStream.flush()
    if (printStream.checkError()) {
        throw IOException("continueInputFile: write to socket failed")
    }
}
