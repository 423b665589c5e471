/*
 * Writes raw bytes to the TCP socket stored under the key in the service's socket map, then lets
 * the service check the write and disconnect on failure.
 */
package com.tornerex.brileren.service

import com.tornerex.library.utils.log.CLog
import java.io.OutputStream
import java.io.PrintStream

class PlayByNumSender(
    private val service: ConnectDeviceService,
    private val key: String,
    private val bytes: ByteArray,
) {

    suspend fun send() {
        try {
            val entity = service.socketMap[key]
            val socket = entity?.socket
            val dataOutputStream: OutputStream? = socket?.getOutputStream()
            //构建IO
            val out = PrintStream(dataOutputStream)
            //向服务器端发送一条消息
            out.write(bytes)

            out.flush()
            service.disconnectIfWriteFailed(out, socket)
        } catch (e: Exception) {
            e.printStackTrace()
            CLog.d("tcp_test_response", "inputTestCode错误信息为：" + e.message)
            // Only a closed-socket message triggers a disconnect, and the socket is looked up
            // again because the try block's variable is out of scope.
            if (e.message?.contains("Socket is closed") == true) {
                val entity = service.socketMap[key]
                val socket = entity?.socket
                service.disconnectTCP(socket?.remoteSocketAddress.toString())
            }
        }
    }

}
