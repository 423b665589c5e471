/*
 * Writes a sync test code over a device's TCP socket. Once the write succeeds, it stores the new
 * password on that device's entry in the service's socket map.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.library.utils.log.CLog
import java.io.IOException
import java.io.PrintStream

/**
 * 同步测试码
 */
suspend fun syncTestCode(socketEntity: MutableMap.MutableEntry<String, ConnectingDeviceEntity>, syncCode: ByteArray, newPass: String, service: ConnectDeviceService) {
    // A socket that is not connected or is already closed is disconnected, and nothing is written.
    if (!socketEntity.value.socket.isConnected || socketEntity.value.socket.isClosed) {
        service.disconnectTCP("${socketEntity.value.socket.remoteSocketAddress}")
        // 关闭客户端链接
        return
    }
    try {
        val printStream = PrintStream(socketEntity.value.socket.getOutputStream())
        CLog.d("tcp_test_response", "syncCode:$syncCode")
        printStream.write(syncCode)
        printStream.flush() // 刷新流
        // PrintStream reports write errors only through checkError, so a failure is turned into an
        // exception that skips the password update.
        if (printStream.checkError()) throw IOException("syncCode write failed")
        socketEntity.value.deviceEntity.P = newPass
        service.socketMap[socketEntity.key] = socketEntity.value
    } catch (e: Exception) {
        e.printStackTrace()
        CLog.d("tcp_test_response", "inputTestCode错误信息为：${e.message}")
        // Only errors whose message mentions a closed socket drop the connection; other failures
        // leave it open.
        if (e.message?.contains("Socket is closed") == true) {
            // 关闭客户端链接
            service.disconnectTCP("${socketEntity.value.socket.remoteSocketAddress}")
        }
    }
}
