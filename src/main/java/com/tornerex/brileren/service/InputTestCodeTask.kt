/*
 * Sends the order code to every connected, open socket whose device record has a non-empty
 * ble_address, building the bytes for each device from that address. Sockets found closed or not
 * connected are disconnected during the same pass.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.tornerex.brileren.utils.CodeConvertUtils
import com.ixdarex.czh.common.data.database.AppDatabase

/**
 * 发送测试指令
 */
class InputTestCodeTask(var service: ConnectDeviceService, var order: Int) {


    suspend fun run() {
        for ((key, value) in service.socketMap) {
            if (value.socket.isConnected && !value.socket.isClosed) {
                val deviceDb = AppDatabase.getInstance(service).deviceDao.getById(value.deviceEntity!!.ID)
                // 密码
                if (deviceDb != null && !TextUtils.isEmpty(deviceDb.ble_address)) {
                    try {
                        // Writes to the raw socket stream directly, without the PrintStream
                        // wrapper or the write-failure check that the paint and file tasks use.
                        val outputStream = value.socket.getOutputStream()
                        val orderCode = CodeConvertUtils.getOrderCode(order, value.deviceEntity!!.ble_address.toString())
                        service.bytesToHexString(orderCode)
                        outputStream.write(orderCode)
                        outputStream.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.message
                        // A "Socket is closed" message is the only error that disconnects; other
                        // errors are just printed.
                        if (e.message?.contains("Socket is closed") == true) {
                            service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                        }
                    }
                }
            } else {
                service.disconnectTCP(value.socket.remoteSocketAddress.toString())
            }
        }
    }
}
