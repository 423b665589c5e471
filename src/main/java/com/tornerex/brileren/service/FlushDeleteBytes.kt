/*
 * After waiting speed milliseconds, writes the service's pending delete bytes, if there are any,
 * to the socket. It lets the service check the write and then clears the pending bytes.
 */
package com.tornerex.brileren.service

import kotlinx.coroutines.delay

import java.io.PrintStream
import java.net.Socket

suspend fun flushDeleteBytes(speed: Int, service: ConnectDeviceService, socket: Socket) {
    delay(speed.toLong())
    if (service.currentDeleteByteArray != null) {
        val printStream = PrintStream(socket.getOutputStream())
        printStream.write(service.currentDeleteByteArray!!)
        printStream.flush()
        service.disconnectIfWriteFailed(printStream, socket)
        service.currentDeleteByteArray = null
    }
}
