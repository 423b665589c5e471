/*
 * Builds a fixed-layout hex command and writes it over the device's TCP socket after a per-device
 * delay. The command carries the file's byte count and the hex of the device's stored AP password.
 * A socket that is already closed or not connected is torn down instead of written to. A failed
 * write is logged. An exception whose message contains "Socket is closed" also leads to
 * disconnection.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.io.PrintStream
import kotlinx.coroutines.delay

internal suspend fun ConnectDeviceService.deletePlaylistFile(
    fileByte: ByteArray, socketDevice: ConnectingDeviceEntity
) {
    var dataLength: String? = ToByteArrayUtil.toHex(fileByte.size)
    if (dataLength == null) {
        return
    }
    val device = socketDevice

    // Pads to eight hex digits so the four two-digit substrings below are always in range.
    if (dataLength!!.length < 8) {
        dataLength = ToByteArrayUtil.fillZero(dataLength!!, 8, true)
    }

    if (!device.socket.isConnected || device.socket.isClosed) {
        disconnectTCP(device.socket.remoteSocketAddress.toString())
        return
    }

    val delayTime = device.deviceEntity.D
    delay(delayTime.toLong())

    try {
        // Takes the digit pairs in reverse so the length goes out low byte first, e.g. 0000012C is
        // sent as 2C 01 00 00.
        val byteA = dataLength!!.substring(6, 8)
        val byteB = dataLength!!.substring(4, 6)
        val byteC = dataLength!!.substring(2, 4)
        val byteD = dataLength!!.substring(0, 2)
        //清空文件
        var inputFile =
            "FE $byteA $byteB $byteC $byteD 2A 00 00 00 00 00 00 00 ${CodeConvertUtils.ASCToHex(
                DataStoreUtils.readStringData(
                    "connect_ap_device_pwd" + device.deviceEntity.ble_address, "12345678"
                )
            )}00 00 00 00 00 00 00 00 FD"
        CLog.d("tcp_test_response", "inputFile:$inputFile")

        val printStream = PrintStream(device.socket.getOutputStream())
        printStream.write(ToByteArrayUtil.toByteArray(inputFile, " "))
        printStream.flush()
        if (disconnectIfWriteFailed(printStream, device.socket)) {
            CLog.d("tcp_test_response", "inputTestCode写入失败")
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        CLog.d("tcp_test_response", "inputTestCode错误信息为：${ex.message}")
        if (ex.message?.contains("Socket is closed") == true) {
            disconnectTCP(device.socket.remoteSocketAddress.toString())
        }
    }
}
