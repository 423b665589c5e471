/*
 * Reads the file at entity.filePath into 4096-byte chunks, stores them in
 * service.fileHeadPackageListMap, then builds a space-separated hex header frame that opens with
 * FE, closes with FD and carries the file size, the command, a repeat count and a hex-encoded
 * password. The frame goes first over each connected TCP socket whose stored device has a BLE
 * address and a large enough screen, then over BLE to each device in service.deviceMap that passes
 * the same size check. currentSendingMap records the file path against each socket or BLE address
 * that gets a frame. If no BLE device qualifies, loading-dialog events are posted instead.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.delay

class InputFileSendTask(
    private val entity: Send2DeviceEntity,
    private val service: ConnectDeviceService,
    private val command: String
) {

    /**
     * The whole file is read before any frame is sent, and a read failure propagates out of this
     * method.
     */
    suspend fun execute() {
        val fileList: MutableList<ByteArray> = ArrayList()
        val fileLen = File(entity.filePath).length()
        val inputStream = FileInputStream(File(entity.filePath))
        val tmpbuf = ByteArray(4096)
        var readLength: Int
        try {
        // Loops until read returns -1. A file of 10000 bytes yields chunks of 4096, 4096 and 1808
        // bytes, and a read of 0 adds nothing.
        while (true) {
            readLength = inputStream.read(tmpbuf, 0, 4096)
            if (readLength > 0) {
                val realBuf = ByteArray(readLength)
                // Copying is needed because tmpbuf is reused on every pass and would overwrite
                // earlier chunks.
                System.arraycopy(tmpbuf, 0, realBuf, 0, readLength)
                fileList.add(realBuf)
            }
            if (readLength == -1) {
                break
            }
        }
        } finally {
            inputStream.close()
        }
        val uniqueId = service.mapDeviceIdToAddress(entity.ID)
        // Chunks are keyed by the address mapped from entity.ID, so a later read of this map sees
        // the whole file.
        service.fileHeadPackageListMap[uniqueId] = fileList

        // If the size cannot be turned into hex, nothing is sent to any device.
        val sizeHex = ToByteArrayUtil.toHex(fileLen) ?: return
        val fileSizeHex = if (sizeHex.length < 8) {
            ToByteArrayUtil.fillZero(sizeHex, 8, true)!!
        } else sizeHex

        // An explicit iterator walks service.socketMap.
        val socketIterator: MutableIterator<MutableMap.MutableEntry<String, ConnectingDeviceEntity>> = service.socketMap.entries.iterator()
        while (socketIterator.hasNext()) {
            val next: MutableMap.MutableEntry<String, ConnectingDeviceEntity> = socketIterator.next()
            val nextVal = next.value
            // Sockets whose device row is missing from the database are skipped.
            val deviceEntity =
                AppDatabase.getInstance(service).deviceDao
                    .getById(nextVal.deviceEntity.ID)
                    ?: continue

            if (!TextUtils.isEmpty(deviceEntity.ble_address)) {
                // A socket that is closed or not connected is disconnected instead of written to.
                if (nextVal.socket.isConnected && !nextVal.socket.isClosed) {
                    CLog.d("tcp_test_response","width:${entity.width}"+"  height:${entity.height}")
                    // Each socket is checked on its own, so a too-small screen posts the oversize
                    // and hide-dialog events once for that socket.
                    if (nextVal.deviceEntity.W >= entity.width && nextVal.deviceEntity.H >= entity.height) {
                            service.currentSendingMap[nextVal.socket.remoteSocketAddress.toString()] =
                                entity.filePath.toString()
                            // Waits D milliseconds before writing, and devices are handled one
                            // after another, so the delays add up.
                            val sendTime = nextVal.deviceEntity.D.toLong()
                            delay(sendTime)
                            // The repeat count comes from DataStore per device ID and falls back
                            // to 5.
                            val maxIndexStr =
                            ToByteArrayUtil.toHex(
                                DataStoreUtils.readIntData(
                                    "send_to_device_times${nextVal.deviceEntity?.ID}",
                                    5
                                )
                            )
                            try {
                                // The four byte pairs are reversed so the size goes low byte
                                // first, for example 00002710 is sent as 10 27 00 00.
                                val part1 = fileSizeHex.substring(6, 8)
                                val part2 = fileSizeHex.substring(4, 6)
                                val part3 = fileSizeHex.substring(2, 4)
                                val part4 = fileSizeHex.substring(0, 2)
                                val data = "FE $part1 $part2 $part3 $part4 $command $maxIndexStr 00 00 00 00 00 00 ${
                                    CodeConvertUtils.ASCToHex(
                                        DataStoreUtils.readStringData(
                                            "connect_ap_device_pwd${nextVal.deviceEntity.ble_address}", "12345678"
                                            )
                                        )
                                    }00 00 00 00 00 00 00 00 FD"
                                CLog.d("tcp_test_response","inputFile:$data")
                                val outputStream = nextVal.socket.outputStream
                                outputStream.write(ToByteArrayUtil.toByteArray(data, " "))
                                outputStream.flush()
                            }catch (e:Exception){
                                e.printStackTrace()
                                CLog.d("tcp_test_response","inputTestCode错误信息为："+e.message)
                                if (e.message?.contains("Socket is closed") == true) {
                                    service.disconnectTCP(nextVal.socket.remoteSocketAddress.toString())
                                }
                            }
                        } else {
                        LiveEventBus.get<Int>("device_error_msg").post(R.string.picture_oversize)
                        LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                        CLog.d("tcp_test_response", "图片尺寸大于屏幕参数")
                        }
                } else {
                    service.disconnectTCP(nextVal.socket.remoteSocketAddress.toString())
                }
            }
        }

        // Devices must be at least as wide and tall as the file; for fileType 1 only the device
        // whose ID equals deviceNumberId is kept.
        val allDevices = service.deviceMap.values.filter { device ->
            // 1. 首先检查分辨率：设备的宽高必须满足文件要求（w >= 文件宽，h >= 文件高）
            device.W >= entity.width && device.H >= entity.height
        }.let { availableDevices ->
            if (availableDevices.isEmpty()) emptyList()
            else {
                // 2. fileType == 1 时只保留ID与entity.deviceNumberId匹配的设备
                if (entity.fileType == 1) {
                    val targetDevice = availableDevices.filter { device ->
                        device.ID == entity.deviceNumberId
                    }
                    // 返回匹配的设备，或空列表
                    targetDevice
                } else {
                    // 其他类型：返回所有符合分辨率条件的设备
                    availableDevices
                }
            }
        }
        // An empty list means no BLE frame is sent; for fileType 1 the task queue is told the add
        // failed, using currentGifHash or an empty string.
        if (allDevices.isEmpty()){
            LiveEventBus.get<String>("oversize_loading_dialog").post("oversize_loading_dialog")
            LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
            if (entity.fileType == 1){
                (DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager).onTaskAddFail(service.currentGifHash?:"")
            }
        }else {
            for (deviceEntity in allDevices) {
                service.currentSendingMap[deviceEntity.ble_address?:""] = entity.filePath
                // Non-ad types use the device's PN (5 if null); fileType 1 uses adPlayTimes, else
                // entity.times.
                var times =
                    if (entity.fileType != 1) (deviceEntity.PN ?: 5) else (entity.adPlayTimes
                        ?: entity.times)
                // Capped at 255 so the count fits the single byte it fills in the frame.
                times = min(times, 255)
                val maxIndexStr = ToByteArrayUtil.toHex(times)
                val part1 = fileSizeHex.substring(6,8)
                val part2 = fileSizeHex.substring(4,6)
                val part3 = fileSizeHex.substring(2,4)
                val part4 = fileSizeHex.substring(0,2)
                // This local shadows the padded size with its reversed, spaced form.
                val fileSizeHex = "$part1 $part2 $part3 $part4"
                // The leading 0 makes a one-digit type a full byte, so 1 becomes 01.
                val sendFileType =  "0${entity.fileType}"
                val wifiPwd = DataStoreUtils.getSyncData("connect_ap_device_pwd${deviceEntity.ble_address?:""}", "12345678")
                // The repeat count appears twice, around the file type byte, and the frame is
                // upper-cased before being turned into bytes.
                val data = StringBuilder()
                    .append("FE ").append(fileSizeHex)
                    .append(" ").append(command)
                    .append(" ").append(maxIndexStr)
                    .append(" 00 00 ").append(sendFileType)
                    .append(" ").append(maxIndexStr)
                    .append(" 00 00 ").append(CodeConvertUtils.ASCToHex(wifiPwd))
                    .append("00 00 00 00 00 00 00 00 FD").toString().uppercase(Locale.ROOT)
                CLog.d("DeviceService", "inputFile:$data")
                service.sendByteToBleDevice(deviceEntity.ble_address?:"", ToByteArrayUtil.toByteArray(data," "), "inputFile")
            }

            // The 200 ms pause comes once after all BLE sends, not between devices.
            delay(200L)
        }
    }
}
