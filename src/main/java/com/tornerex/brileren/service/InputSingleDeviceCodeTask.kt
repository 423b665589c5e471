/*
 * Sends one order code to a single device over its TCP socket. run builds the bytes with
 * CodeConvertUtils.getOrderCode from the code and the device's BLE address, then writes and
 * flushes them and lets the service check the write. Four cases end in service.disconnectTCP,
 * keyed by the remote address: an unusable socket, a "Socket is closed" failure, or the disconnect
 * code itself.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.log.CLog
import java.io.PrintStream

internal class InputSingleDeviceCodeTask(private val value: ConnectingDeviceEntity, private val code: Int, private val service: ConnectDeviceService) {

    fun run() {
        // A socket that was never connected or is already closed is not written to; it is dropped
        // from the service instead.
        if (value.socket.isConnected && !value.socket.isClosed) {
            try {
                val os = value.socket.getOutputStream()
                val printStream = PrintStream(os)
                val inputTestCode: ByteArray =
                    CodeConvertUtils.getOrderCode(code, value.deviceEntity.ble_address.toString())
                CLog.d("tcp_test_response", "inputSingleDeviceCode:$code")
                printStream.write(inputTestCode)
                printStream.flush()
                service.disconnectIfWriteFailed(printStream, value.socket)
            } catch (e: Exception) {
                e.printStackTrace()
                CLog.d("tcp_test_response", "inputTestCode错误信息为：" + e.message)
                // Only a failure whose message mentions a closed socket drops the link here; other
                // exceptions are just logged.
                if (e.message?.contains("Socket is closed") == true) {
                    service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                }
            } finally {
                // This runs after the write whether it threw or not, so sending CODE_DISCONNECT
                // always ends with the link being closed.
                if (code == CodeConvertUtils.CODE_DISCONNECT) {
                    service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                }
            }
        } else {
            service.disconnectTCP(value.socket.remoteSocketAddress.toString())
        }
    }
}
