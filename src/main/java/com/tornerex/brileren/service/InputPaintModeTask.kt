/*
 * Sends a paint-mode frame built from the entity's x, y, r, g, b and a values to every connected,
 * open socket whose device record has a non-empty ble_address. That address is passed into the
 * frame builder for each device. Sockets that are no longer connected, or are closed, are
 * disconnected during the same pass.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.PrintStream

/**
 * 画笔调试
 */
class InputPaintModeTask(var service: ConnectDeviceService, var entity: Send2DevicePaintEntity) {

    suspend fun run() {
        for ((key, value) in service.socketMap) {
            if (value.socket.isConnected && !value.socket.isClosed) {
                // deviceEntity is asserted non-null, so an entry without one throws here, outside
                // the try block.
                val deviceDb = AppDatabase.getInstance(service).deviceDao.getById(value.deviceEntity!!.ID)
                // 密码
                if (deviceDb != null && !TextUtils.isEmpty(deviceDb.ble_address)) {
                    try {
                        val outputStream = PrintStream(value.socket.getOutputStream());
                        val data = CodeConvertUtils.getPaintModeCode(entity.x, entity.y, entity.r, entity.g, entity.b, entity.a, value.deviceEntity!!.ble_address.toString())
                        service.bytesToHexString(data)
                        outputStream.write(data)
                        outputStream.flush()
                        service.disconnectIfWriteFailed(outputStream, value.socket)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.message
                        // Only errors whose message contains "Socket is closed" drop the
                        // connection; others are printed and the loop moves on.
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
