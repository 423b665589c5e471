/*
 * Prepares one file for a device socket. It checks the connection, then rejects images larger than
 * the device's W or H. It splits the file into chunks kept in currentPackageList and builds a
 * header frame with the size, the command, a stored per-device value and the chunk count. It
 * records the file in currentSendingMap, then sends only the header through syncCode, waiting D
 * milliseconds before and after; the chunks themselves are left for other code.
 */
package com.tornerex.brileren.service

import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileInputStream

internal suspend fun ConnectDeviceService.syncFileBody(
    connectingDeviceEntity: ConnectingDeviceEntity,
    entity: Send2DeviceEntity,
    command: String
) {
    if (!connectingDeviceEntity.socket.isConnected || connectingDeviceEntity.socket.isClosed) {
        disconnectTCP((connectingDeviceEntity.socket.remoteSocketAddress).toString())
        return
    }
    // When the image is too big, nothing is read, and after the D delay an error message and a
    // hide-loading event are posted.
    if (connectingDeviceEntity.deviceEntity.W < entity.width || connectingDeviceEntity.deviceEntity.H < entity.height) {
        delay(connectingDeviceEntity.deviceEntity.D.toLong())
        LiveEventBus.get<Int>("device_error_msg").post(R.string.picture_oversize)
        LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
        return
    }
    //给数据包集合赋值
    currentPackageList = arrayListOf()
    //然后给每一包添加数据
    val size = File(entity.filePath).length()
    var fis = FileInputStream(File(entity.filePath))
    val buffer = ByteArray(4096)
    var n: Int
    try {
    // read may return fewer than 4096 bytes, so copyOf(n) trims each chunk; a 10000-byte file
    // gives 4096, 4096 and 1808, so arg5 is toHex(3).
    do {
        n = fis.read(buffer, 0, 4096)
        if (n > 0) {
            val rawCode = buffer.copyOf(n)
            currentPackageList.add(rawCode)
        }
    } while (n != -1)
    } finally {
        fis.close()
    }
    // The value is stored per device ID and defaults to 5 when none is saved.
    val size4CH: String = toHex(
        DataStoreUtils.readIntData(
            "send_to_device_times" +
                    (connectingDeviceEntity.deviceEntity?.ID), 5
        )
    )
    // This return comes after currentPackageList has already been refilled.
    val sizeHex = toHex(size) ?: return
    // pad the size to 8 hex digits only when shorter
    val currentFileSizeHex = if (sizeHex.length < 8) fillZero(sizeHex, 8, true) else sizeHex

    //判定字段
    val arg0 = "FE"
    // Same byte order as the size field: least significant pair first.
    val arg1 = currentFileSizeHex?.substring(6, 8)
    val arg2 = currentFileSizeHex?.substring(4, 6)
    val arg3 = currentFileSizeHex?.substring(2, 4)
    val arg4 = currentFileSizeHex?.substring(0, 2)
    val arg5 = toHex(currentPackageList.size)
    val arg6 = "00"
    val arg7 = "00"
    val arg8 = "00"
    val arg9 = "00"
    val arg10 = "00"
    val arg11 = CodeConvertUtils.ASCToHex(
        DataStoreUtils.readStringData(
            "connect_ap_device_pwd" + connectingDeviceEntity.deviceEntity.ble_address,
            "12345678"
        )
    )
    val byteHead = "$arg0 $arg1 $arg2 $arg3 $arg4 $command $size4CH $arg5 $arg6 $arg7 $arg8 $arg9 $arg10 ${arg11}00 00 00 00 00 00 00 00 FD"
    // Keyed by the socket's remote address string and recorded before the header is sent.
    currentSendingMap[connectingDeviceEntity.socket.remoteSocketAddress.toString()] =
        entity.filePath.toString()
    delay(connectingDeviceEntity.deviceEntity.D.toLong())
    syncCode(toByteArray(byteHead, " "), connectingDeviceEntity.socket)
    delay(connectingDeviceEntity.deviceEntity.D.toLong())
}
