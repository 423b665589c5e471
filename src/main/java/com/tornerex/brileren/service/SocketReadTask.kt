/*
 * Reads one device socket in a loop and passes each received piece of text to
 * ConnectDeviceService.handleText. Each read is decoded with the platform default charset, posted
 * on socket_data_success with the remote address, and split when several objects arrive joined
 * together. When the stream ends, the service disconnects the socket and closes it.
 */
package com.tornerex.brileren.service

import com.jeremyliao.liveeventbus.LiveEventBus

import java.net.Socket

internal class SocketReadTask(private var socket: Socket, private val service: ConnectDeviceService) : Runnable {
    override fun run() {
        try {
            val socketStream = socket.getInputStream()
            var count: Int
            val bytes = ByteArray(1024)
            while (socketStream.read(bytes).also { count = it } != -1) {
                val jsonArray = String(bytes, 0, count)
                LiveEventBus.get<String>("socket_data_success").post("${socket.remoteSocketAddress}：$jsonArray")
                if (jsonArray.contains("}{")) {//多个指令粘贴在一起
                    // For "{a}{b}" the split gives "{a", "{b" and an empty piece; the first two
                    // get their closing brace back and the empty one is dropped.
                    jsonArray.split("}").forEach { result ->
                        if (result.isNotEmpty()) {
                            service.handleText(result + "}", socket)
                        }
                    }
                } else {
                    service.handleText(jsonArray, socket)
                }

            }
            service.disconnectTCP(socket.remoteSocketAddress.toString())
            socket.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Only messages that mention abort or reset trigger a disconnect; any other failure
            // just ends the read loop.
            if (e.message?.contains("abort") == true || e.message?.contains("reset") == true) {
                service.disconnectTCP(socket.remoteSocketAddress.toString())
            }
        }
    }
}
