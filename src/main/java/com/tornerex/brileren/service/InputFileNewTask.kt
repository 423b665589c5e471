/*
 * Reads the file named by the entity into 4096-byte chunks stored on the service, then sends a
 * header frame to each connected, open socket whose device ID matches the entity's ID. The header
 * carries the file length, the command, a send-count value read from stored settings, the chunk
 * count, the stored device password and the index. A device gets the header only if its database
 * record has a non-empty ble_address and its W and H are at least the entity's width and height.
 * Otherwise an oversize error is posted and the loading dialog is told to hide.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import java.io.FileInputStream
import java.io.PrintStream
import kotlinx.coroutines.delay

/**
 * 读取文件
 */
class InputFileNewTask(var service: ConnectDeviceService, var entity: Send2DeviceEntity, var command: String, var index: Int) {
    suspend fun run() {
        // A fresh list replaces any chunks left from an earlier run before reading begins.
        service.currentPackageList = mutableListOf()
        val size = File(entity.filePath).length()

        val fileInputStream = FileInputStream(File(entity.filePath))
        var buffer = ByteArray(4096)
        var n: Int
        try {
        do {
            n = fileInputStream.read(buffer, 0, buffer.size)
            if (n > 0) {
                // copyOf(n) trims the last chunk to the bytes actually read, so a 10000-byte file
                // gives chunks of 4096, 4096 and 1808 and a chunk count of 3.
                val currentPackage = buffer.copyOf(n)
                service.currentPackageList.add(currentPackage)
            }
        } while (n != -1)
        } finally {
            fileInputStream.close()
        }
        var hex = service.toHex(size)
        // Returning here still leaves the chunk list filled on the service, but no header is sent.
        if (hex == null) {
            return
        }
        // 确保序列为8位
        if (hex.length < 8) {
            hex = service.fillZero(hex, 8, true)
        }
        for ((key, value) in service.socketMap) {
            if (value.socket.isConnected && !value.socket.isClosed) {
                if (value.deviceEntity!!.ID == entity.ID) {
                    val deviceDb = AppDatabase.getInstance(service).deviceDao.getById(value.deviceEntity!!.ID)
                    // 密码
                    if (deviceDb != null && !TextUtils.isEmpty(deviceDb.ble_address)) {
                        if (value.deviceEntity!!.W >= entity.width && value.deviceEntity!!.H >= entity.height) {
                            // Records, per remote address, which file path is being sent to that
                            // socket.
                            service.currentSendingMap[value.socket.remoteSocketAddress.toString()] = entity.filePath.toString()
                            // The device's D value sets the wait in both branches, before the
                            // header is sent or before the oversize error is posted.
                            delay(value.deviceEntity!!.D.toLong())
                            val sendImgCount = service.toHex(DataStoreUtils.readIntData("send_to_device_times" + value.deviceEntity?.ID, 5))
                            try {
                                // The digit pairs of the length go out lowest pair first, so
                                // "00001000" is sent as 00 10 00 00. The frame begins with FE and
                                // ends with FD, and the password falls back to a default when none
                                // is stored for that ble_address.
                                val byteHead = "FE ${hex?.substring(6, 8)} ${hex?.substring(4, 6)} ${hex?.substring(2, 4)} ${hex?.substring(0, 2)} $command $sendImgCount ${service.toHex(service.currentPackageList.size)} 00 00 00 00 00 ${CodeConvertUtils.ASCToHex(DataStoreUtils.readStringData("connect_ap_device_pwd" + value.deviceEntity!!.ble_address, "12345678"))}${service.toHex(index)} 00 00 00 00 00 00 00 FD"
                                val outputStream = PrintStream(value.socket.getOutputStream())
                                val codeBytes = service.toByteArray(byteHead, " ")
                                outputStream.write(codeBytes)
                                outputStream.flush()
                                service.disconnectIfWriteFailed(outputStream, value.socket)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                e.message
                                // Only an error whose message contains "Socket is closed" drops
                                // the connection; other errors are just printed.
                                if (e.message?.contains("Socket is closed") == true) {
                                    service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                                }
                            }
                        } else {
                            delay(value.deviceEntity!!.D.toLong())
                            LiveEventBus.get<Int>("device_error_msg").post(R.string.picture_oversize)
                            LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                        }
                    }
                }
            }
        }
    }
}
