package com.tornerex.brileren.service

import android.text.TextUtils
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.OutputStream
import java.io.PrintStream

/**
 * 推送绘制模式的指令
 *
 */

internal class InputPaintModeTask(    private val service:DeviceService,
    private val entity: Send2DevicePaintEntity) {
    /**
     * Sends one paint-mode frame, built from the entity's position and RGBA values, to every
     * socket in socketMap. Each frame is built per device because it includes that device's
     * ble_address.
     */
    fun run() {
        service.socketMap.forEach { (key: String, value: ConnectingDeviceEntity) ->
            CLog.d("tcp_test_response", "key:$key")
            // A socket that is not connected or is already closed is disconnected instead of
            // written to.
            if (value.socket.isConnected && !value.socket.isClosed) {
                val byId: DeviceEntity? =
                    AppDatabase.getInstance(service).deviceDao.getById(value.deviceEntity.ID)
                // A device with no stored row or an empty ble_address is skipped, and its socket
                // is left open.
                if (byId == null || TextUtils.isEmpty(byId.ble_address)) {
                    return@forEach
                }
                try {
                    val os: OutputStream = value.socket.getOutputStream()
                    // This stream is never closed, because closing it would close the socket's
                    // output stream and with it the socket.
                    val p = PrintStream(os)
                    val inputTestCode: ByteArray =
                        CodeConvertUtils.getPaintModeCode(
                            entity.x,
                            entity.y,
                            entity.r,
                            entity.g,
                            entity.b,
                            entity.a,
                            value.deviceEntity.ble_address.toString()
                        )
                    CLog.d(
                        "tcp_test_response",
                        "inputTestCode:" + ToByteArrayUtil.bytesToHexString(
                            inputTestCode
                        )
                    )
                    p.write(inputTestCode)
                    p.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CLog.d("tcp_test_response", "inputTestCode错误信息为：" + e.message)
                    if (e.message?.contains("Socket is closed") == true) {
                        (service as DeviceService).disconnectTCP(value.socket.remoteSocketAddress.toString())
                    }
                }
            } else {
                (service as DeviceService).disconnectTCP(value.socket.remoteSocketAddress.toString())
            }

        }
    }
}
