/*
 * Sends the 2A frame giving a BLE device the byte length of a playlist payload plus its stored
 * connection password, wrapped between FE and FD, with a 40 ms pause before and after.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.DeletePlaylistEntity
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 发送文件长度及设备密码（2A）
 */
suspend fun sendInputCode(entity: DeletePlaylistEntity, service: ConnectDeviceService, deviceMapKey: String) = withContext(Dispatchers.IO) {
    val length: Int = entity.byteArray.size
    var hexLength: String? = ToByteArrayUtil.toHex(length)
    // No frame is sent when the length cannot be converted to hex.
    if (hexLength == null) return@withContext
    if (hexLength.length < 8) {
        hexLength = ToByteArrayUtil.fillZero(hexLength, 8, true)
    }
    delay(40)
    // Slices are taken from the right end of the eight-digit string, so the frame carries the low
    // byte first: a padded 0000012C goes out as 2C 01 00 00.
    val value1: String? = hexLength?.substring(6, 8)
    val value2: String? = hexLength?.substring(4, 6)
    val value3: String? = hexLength?.substring(2, 4)
    val value4: String? = hexLength?.substring(0, 2)
    // Passwords are stored per BLE address, falling back to a default when none is saved.
    val connectPassword: String = CodeConvertUtils.ASCToHex(DataStoreUtils.readStringData("connect_ap_device_pwd${service.deviceMap[deviceMapKey]?.ble_address}", "12345678")) // 密码
    var inputFile = "FE $value1 $value2 $value3 $value4 " +
            "2A 00 00 00 00 00 00 00 " +
            connectPassword +  // password
            "00 00 00 00 00 00 00 00 FD"
    CLog.d("DeviceService", "inputFile:${inputFile.replace(connectPassword, "**")}")
    service.sendByteToBleDevice(
            service.deviceMap[deviceMapKey]?.ble_address,
            ToByteArrayUtil.toByteArray(inputFile, " "),
            "2A"
    )
    delay(40)
}
