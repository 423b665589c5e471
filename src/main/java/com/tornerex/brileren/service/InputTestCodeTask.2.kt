package com.tornerex.brileren.service

import android.text.TextUtils
import tornerex.brileren.data.bean.database.DeviceEntity
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.OutputStream
import java.io.PrintStream

/**
 * 推送指定代号的指令
 *
 */
internal class InputTestCodeTask(private val service: DeviceService, private val code: Int) {

    /**
     * Broadcasts the same order code to every connected device. The bytes still differ per device,
     * since each frame includes that device's ble_address.
     */
    fun run() {
        service.socketMap.forEach { (key: String, value: ConnectingDeviceEntity) ->
            if (value.socket.isConnected && !value.socket.isClosed) {
                val byId: DeviceEntity? =
                    AppDatabase.getInstance(service).deviceDao.getById(value.deviceEntity.ID)

                if (byId == null || TextUtils.isEmpty(byId.ble_address)) {
                    return@forEach
                }
                try {
                    val os: OutputStream = value.socket.getOutputStream()
                    val p = PrintStream(os)
                    val inputTestCode: ByteArray =
                        CodeConvertUtils.getOrderCode(code, value.deviceEntity.ble_address.toString())
                    CLog.d("tcp_test_response", "inputTestCode:" + ToByteArrayUtil.bytesToHexString(inputTestCode))
                    // PrintStream reports write and flush errors through checkError instead of
                    // throwing. The catch therefore sees failures raised earlier, such as
                    // getOutputStream on a closed socket.
                    p.write(inputTestCode)
                    p.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CLog.d("tcp_test_response", "inputTestCode错误信息为：" + e.message)
                    // Any other exception is only logged, and the socket stays in socketMap.
                    if (e.message?.contains("Socket is closed") == true) {
                        service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                    }
                }
            } else {
                service.disconnectTCP(value.socket.remoteSocketAddress.toString())
            }
        }
    }
}
