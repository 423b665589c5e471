/*
 * Reads an image file and sends its announcement header to each device in socketMap that still
 * exists in the database. The whole file is first read into 4096-byte chunks, which replace the
 * service's currentPackageList, and the file length becomes the four size bytes, lowest byte
 * first. For each device, an entry with no stored record or no ble_address is skipped and a closed
 * socket is disconnected. A device whose W or H is below the requested size gets an error event
 * instead. Accepted devices are recorded in currentSendingMap before the header is written; the
 * chunks themselves are not sent here.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileInputStream
import java.io.PrintStream

internal suspend fun ConnectDeviceService.sendInputFile(sendInfo: Send2DeviceEntity, connectedNum: String) {
    currentPackageList = mutableListOf()
    val sendFile = File(sendInfo.filePath)
    //1.获取全部文件，存到一个集合中
    val currentFileSize = sendFile.length()
    val fileInputStream = FileInputStream(File(sendInfo.filePath))
    val bytes = ByteArray(4096)
    try {
    while (true) {
        val length = fileInputStream.read(bytes, 0, 4096)
        if (length > 0) {
            // copyOf is needed because the read buffer is reused, so a 10000-byte file ends up as
            // chunks of 4096, 4096 and 1808 bytes.
            currentPackageList.add(bytes.copyOf(length))
        }
        if (length == -1) {
            break
        }
    }
    } finally {
        fileInputStream.close()
    }
    //2.发送指令
    //准备数据
    var strSize = toHex(currentFileSize)
    if (strSize == null) return
    if (strSize.length < 8) strSize = fillZero(strSize, 8, true)
    for (dev in socketMap) {
        val connectingDevice = dev.value
        val storedDevice = AppDatabase.getInstance(this).deviceDao.getById(connectingDevice.deviceEntity.ID)
        if (storedDevice == null || TextUtils.isEmpty(storedDevice.ble_address)) {
            continue
        }
        if (!connectingDevice.socket.isConnected || connectingDevice.socket.isClosed) {
            disconnectTCP(connectingDevice.socket.remoteSocketAddress.toString())
            continue
        }
        // The error and hide-loading events are posted once for each device that fails this check,
        // so several undersized devices post them several times.
        if (connectingDevice.deviceEntity.W < sendInfo.width || connectingDevice.deviceEntity.H < sendInfo.height) {
            //当前设备最大分辨率不能满足要求
            //延时d毫秒后进行下一步
            delay(connectingDevice.deviceEntity.D.toLong())
            LiveEventBus.get<Int>("device_error_msg").post(R.string.picture_oversize)
            //关闭进度弹窗
            LiveEventBus.get<String>("hide_loading_dialog")
                .post("hide_loading_dialog")
            continue
        }
        // The key is the same remote-address string that disconnectTCP receives for this socket.
        currentSendingMap[connectingDevice.socket.remoteSocketAddress.toString()] = sendInfo.filePath.toString()
        //延时d毫秒后进行下一步
        delay(connectingDevice.deviceEntity.D.toLong())
        // The count is stored per device ID and defaults to 5; its hex form fills the byte after
        // connectedNum in the header.
        val sendImgCount = toHex(DataStoreUtils.readIntData(
            "send_to_device_times" + connectingDevice.deviceEntity?.ID,
            5
        ))
        try {
            val m1 = strSize?.substring(6, 8)
            val m2 = strSize?.substring(4, 6)
            val m3 = strSize?.substring(2, 4)
            val m4 = strSize?.substring(0, 2)
            val deviceSecretKey =
                "connect_ap_device_pwd" + connectingDevice.deviceEntity.ble_address
            val password = DataStoreUtils.readStringData(deviceSecretKey, "12345678")
            val byteHead =
                "FE $m1 $m2 $m3 $m4 $connectedNum $sendImgCount 00 00 00 00 00 00 ${CodeConvertUtils.ASCToHex(password)}00 00 00 00 00 00 00 00 FD"
            val printStream = PrintStream(connectingDevice.socket.getOutputStream())
            printStream.write(toByteArray(byteHead, " "))
            printStream.flush()
            disconnectIfWriteFailed(printStream, connectingDevice.socket)
        } catch (e: Exception) {
            e.printStackTrace()
            // Other failures are only logged, and the loop moves on to the next device.
            if (e.message.equals("Socket is closed")) {
                disconnectTCP(connectingDevice.socket.remoteSocketAddress.toString())
            }
        }
    }
}
