/*
 * Loops on blocking reads from a TCP socket, logging each chunk, posting it to the
 * socket_data_success bus and passing it to the service's text handler. When the peer closes the
 * stream, it removes the connection from the service and closes the socket.
 */
package com.tornerex.brileren.service

import com.tornerex.library.utils.log.CLog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.net.Socket
import kotlin.jvm.internal.Ref

/**
 * Reads data from a connected TCP socket and hands each received chunk to the service.
 */
class SocketReadRunnable(
    private val socket: Ref.ObjectRef<Socket>,
    private val service: ConnectDeviceService
) : Runnable {
    override fun run() {
        try {
            val inputStream = socket.element.getInputStream()
            val buffer = ByteArray(1024)
            var byteCount = 0
            // read returns -1 only at end of stream, and each pass decodes only the byteCount
            // bytes just read, so one message may arrive split across several passes.
            while ((inputStream.read(buffer).also { byteCount = it }) != -1) {
                val str = String(buffer, 0, byteCount)
                CLog.d("tcp_test_response", socket.element.getRemoteSocketAddress().toString() + "收到的数据为：" + str)
                LiveEventBus.get<String>("socket_data_success")
                    .post(socket.element.getRemoteSocketAddress().toString() + "：" + str)
                service.handleText(
                    str,
                    1,
                    socket.element.getRemoteSocketAddress().toString(),
                    socket.element
                )
            }
            service.disconnectTCP(socket.element.getRemoteSocketAddress().toString())
            socket.element.close()
        } catch (e: Exception) {
            e.printStackTrace()
            CLog.d("tcp_test_response", "socket.getInputStream()错误信息为：" + e.message)
            val msg = e.message
            if (msg == null) {
                return
            }
            // Only errors whose message contains "abort" make the service drop the connection;
            // other errors are just logged.
            if (msg.contains("abort")) {
                service.disconnectTCP(socket.element.getRemoteSocketAddress().toString())
            }
        }
    }
}
