package com.tornerex.brileren.service

import android.text.TextUtils
import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.android.ddat.device.command.DeviceCommand
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.PrintStream

class InputFileNewTask(
    private val service: DeviceService,
    private val index: Int,
    private val entity: Send2DeviceEntity,
    private val commandCode: String

) {

    private fun sendTcpHead(entity1: ConnectingDeviceEntity, list: ArrayList<ByteArray>, head: String?, index1: Int, hsFlag: String, commandP1: String) {
        val replyTimes = ToByteArrayUtil.toHex(DataStoreUtils.readIntData("send_to_device_times" + entity1.deviceEntity?.ID, 5))
        try {
            // The four pairs are taken last to first, so the 8-digit hex length goes out low byte
            // first: "00001234" becomes 34 12 00 00. This needs a head of at least 8 characters.
            val imageFlag1 = head?.substring(6, 8)

            val imageFlag2 = head?.substring(4, 6)

            val imageFlag3 = head?.substring(2, 4)

            val imageFlag4 = head?.substring(0, 2)

            val packageCount = ToByteArrayUtil.toHex(list.size)

            val bleAddress = entity1.deviceEntity.ble_address

            val wifiPwdHex = CodeConvertUtils.ASCToHex(DataStoreUtils.readStringData("connect_ap_device_pwd$bleAddress", "12345678"))

            // An index of 0 is sent as 1, so this field is never zero.
            val totalPackageSizeHex = ToByteArrayUtil.toHex(if (index1 == 0) 1 else index1)

            val inputTestCode = "FE $imageFlag1 $imageFlag2 $imageFlag3 $imageFlag4 $commandP1 $replyTimes $packageCount 00 $hsFlag 00 00 00 $wifiPwdHex$totalPackageSizeHex 00 00 00 00 00 00 00 FD"
            CLog.d("tcp_test_response", "inputFileNew:$inputTestCode")
            // The PrintStream is not closed, because closing it would also close the socket's
            // output stream.
            val writer = PrintStream(entity1.socket!!.getOutputStream())
            val data: ByteArray = ToByteArrayUtil.toByteArray(inputTestCode, " ")
            writer.write(data)
            writer.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            CLog.d("tcp_test_response", "inputFileNew,inputTestCode错误信息为：" + e.message)
            // Only a closed-socket failure disconnects. Any other error is logged and swallowed.
            if (e.message?.contains("Socket is closed") == true) {
                service.disconnectTCP(entity1.socket.remoteSocketAddress.toString())
            }
        }
    }

    suspend fun run() {
        service.fileListIndex = index
        val currentPackageList: ArrayList<ByteArray> = arrayListOf()
        var file = File(entity.filePath!!)
        val fileDataLength = file.length()
        var inputStream: InputStream = FileInputStream(File(entity.filePath!!))
        val buffer = ByteArray(4096)
        var length: Int
        while (true) {
            // The 4096-byte buffer is reused, so each chunk is copied at its real length. A
            // 10000-byte file gives 4096, 4096 and 1808. Zero-length reads add nothing, and only
            // -1 ends the loop.
            length = inputStream.read(buffer, 0, buffer.size)
            if (length > 0) {
                currentPackageList.add(buffer.copyOf(length))
            }
            if (length == -1) {
                break
            }
        }
        inputStream.close()
        service.fileHeadPackageListMap[service.mapDeviceIdToAddress(service.deviceId_2)] = currentPackageList

        var fileDataLengthHex = ToByteArrayUtil.toHex(fileDataLength)
        if (fileDataLengthHex == null) {
            return
        }
        // Padding to 8 digits keeps the substring calls in sendTcpHead in range. For example, 4660
        // bytes gives "1234", which becomes "00001234".
        if (fileDataLengthHex.length < 8) fileDataLengthHex = ToByteArrayUtil.fillZero(fileDataLengthHex, 8, true)
        val index1 = index
        //高低字节标志
        val hsFlag: String = if (index1 == 0) "01" else "00"
        val commandP1 = commandCode

        //向一个socket连接发送图片
        for ((_, entity1) in service.socketMap) {
            // Only open sockets for this entity's device that also has a stored BLE address get
            // the head.
            if (!entity1.socket.isConnected || entity1.socket.isClosed) continue
            if (entity1.deviceEntity.ID != entity.ID) continue
            val dbEntity = AppDatabase.getInstance(service).deviceDao.getById(entity1.deviceEntity.iD)
            if (dbEntity == null || TextUtils.isEmpty(dbEntity.ble_address)) continue
            // The image must fit within the device's width and height. Otherwise an error is
            // posted and the loading dialog is hidden.
            if (entity1.deviceEntity.w >= entity.width!! && entity1.deviceEntity.h >= entity.height!!) {
                service.currentSendingMap[entity1.socket.remoteSocketAddress.toString()] = entity.filePath.toString()
                delay(entity1.deviceEntity.d)
                sendTcpHead(entity1, currentPackageList, fileDataLengthHex, index1, hsFlag, commandP1)
            } else {
                delay(entity1.deviceEntity.d)
                LiveEventBus.get<Int>("device_error_msg").post(R.string.picture_oversize)
                LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                CLog.d("tcp_test_response", "图片尺寸大于屏幕参数")
            }
        }

        //向有连接关系的蓝牙连接发送图片头封包
        val currentSendTimesMap = service.deviceMap
        val validEntitiesWithAddresses = currentSendTimesMap.filterValues {
            it.ID == entity.ID && !it.ble_address.isNullOrEmpty()
        }
        val ble_address = service.mapDeviceIdToAddress(entity.ID!!)
        CLog.d("DeviceService", "inputFileNew bleAddress is $ble_address")
        val device = validEntitiesWithAddresses[ble_address]
        CLog.d("DeviceService", "inputFileNew entity is $entity")
        CLog.d("DeviceService", "inputFileNew device is $device")
        CLog.d("DeviceService", "inputFileNew currentPackageList size is " + currentPackageList.size)
        // If there is no matching BLE device, or the image is too large, the method returns before
        // any BLE head is sent.
        if (device != null && device.W >= entity.width!! && device.H >= entity.height!!) {
            service.currentSendingMap[device.ble_address.toString()] = entity.filePath.toString()
            delay(device.D)
        } else {
            CLog.d("DeviceService", "inputFileNew 图片尺寸大于屏幕参数")
            service.currentSendingMap.remove(device?.ble_address.toString())
            LiveEventBus.get<String>("oversize_loading_dialog").post("oversize_loading_dialog")
            return
        }

        //向蓝牙连接发送文件头封包
        val pn = if (entity.fileType?.toInt() == 2) {
            // For file type 2, adPlayTimes comes first, then the device's pN, then 5.
            entity.adPlayTimes ?: device.PN ?: 5
        } else {
            device.PN ?: 5
        }

        val wifiPassword = DataStoreUtils.readStringData("connect_ap_device_pwd${device.ble_address}", "12345678")

        val inputHead = DeviceCommand.createPreSendFileListHead(commandP1, fileDataLength, currentPackageList.size, pn, wifiPassword, entity.fileType?.toInt() ?: 0, index1, hsFlag)
        CLog.d("DeviceService", "inputFileNew inputHead : " + inputHead)
        CLog.d("DeviceService", "inputFileNew bleAddress : " + ble_address)
        CLog.d("DeviceService", "writeCharacteristicMap.get(bleAddress) : " + service.writeCharacteristicMap[ble_address])
        CLog.d("DeviceService", "bleGattMap.get(bleAddress) : " + service.bleGattMap[ble_address])
        service.sendByteToBleDevice(ble_address, ToByteArrayUtil.toByteArray(inputHead, " "), "inputFileNew")

        // This keeps a 40 ms gap after the BLE write before run returns.
        delay(40)
    }
}
