/*
 * Builds the delete-playlist header and writes it to one device's TCP socket; the byte array's
 * contents are never written, only its length is used. That length becomes an eight-digit hex
 * string split into four size bytes, followed by the command byte and the device's stored password
 * in hex. A socket that is already down is passed to disconnectTCP instead, and so is one that
 * fails during the write with "Socket is closed".
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.delay
import java.io.PrintStream

/**
 * FE [ip1] [ip2] [ip3] [ip4] 2A 00 00 00 00 00 00 00 [password] 00 00 00 00 00 00 00 00 FD
 * [ip1] [ip2] [ip3] [ip4]：长度的十六进制字符串（补足8位）中的 6-7、4-5、2-3、0-1 位，比如00 00 00 28
 * 2A：删除播放列表指令
 * [password]：密码的十六进制
 */
internal suspend fun ConnectDeviceService.sendDeletePlaylist(
    byteArray: ByteArray,
    connectedDeviceEntity: ConnectingDeviceEntity
) {
    val size = byteArray.size
    var strSize = toHex(size)
    if (strSize == null) return
    if (strSize.length < 8) {
        strSize = fillZero(strSize, 8, true)
    }
    if (!connectedDeviceEntity.socket.isConnected || connectedDeviceEntity.socket.isClosed) {
        disconnectTCP(connectedDeviceEntity.socket.remoteSocketAddress.toString())
        return
    }
    //延时d毫秒后进行下一步
    delay(connectedDeviceEntity.deviceEntity.D.toLong())
    try {
        // Slicing from the end puts the lowest byte first, so a size of 40 padded to "00000028"
        // goes out as 28 00 00 00.
        val m1 = strSize?.substring(6, 8)
        val m2 = strSize?.substring(4, 6)
        val m3 = strSize?.substring(2, 4)
        val m4 = strSize?.substring(0, 2)
        val deviceSecretKey = "connect_ap_device_pwd" + connectedDeviceEntity.deviceEntity.ble_address
        // The password is stored per device under a key built from its ble_address, and a default
        // is used when none is stored.
        val password = DataStoreUtils.readStringData(deviceSecretKey, "12345678")
        val byteHead =
            "FE $m1 $m2 $m3 $m4 2A 00 00 00 00 00 00 00 ${CodeConvertUtils.ASCToHex(password)}00 00 00 00 00 00 00 00 FD"
        val printStream = PrintStream(connectedDeviceEntity.socket.getOutputStream())
        printStream.write(toByteArray(byteHead, " "))
        printStream.flush()
        disconnectIfWriteFailed(printStream, connectedDeviceEntity.socket)
    } catch (e: Exception) {
        e.printStackTrace()
        // Other exceptions are only logged and leave the connection registered.
        if (e.message.equals("Socket is closed")) {
            disconnectTCP(connectedDeviceEntity.socket.remoteSocketAddress.toString())
        }
    }
}
