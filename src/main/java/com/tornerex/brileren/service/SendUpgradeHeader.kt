/*
 * Sends the 5C firmware-upgrade header to a BLE device, holding the file size, version numbers,
 * screen height and width, structure type and stored password, framed by FE and FD. It records the
 * upgrade file path on the service first and pauses 200 ms before and after sending.
 */
package com.tornerex.brileren.service

import tornerex.brileren.data.bean.database.DeviceEntity
import com.tornerex.brileren.data.bean.request.UpgradeRequest
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun sendUpgradeHeader(request: UpgradeRequest, service: ConnectDeviceService, upgradeDevice: DeviceEntity) = withContext(Dispatchers.IO) {
    val length: Long = File(request.filePath).length()
    val softSize: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(length), 8, true)
    val widthHex: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.device.W), 2, true)
    val heightHex: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.device.H), 2, true)
    // versionNo must have at least three dot-separated integer parts, so 3.12.5 gives 3, 12 and 5.
    // Fewer parts or non-numeric text throws here, before anything is sent.
    val softMajorVersion: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.softNewestResponse.versionNo.split(".")[0].toInt()), 2, true)
    val softMinorVersion: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.softNewestResponse.versionNo.split(".")[1].toInt()), 2, true)
    val dateNumber: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.softNewestResponse.versionNo.split(".")[2].toInt()), 2, true)
    val structTypeHex: String? = ToByteArrayUtil.fillZero(ToByteArrayUtil.toHex(request.device.S.toInt()), 2, true)

    // The password is looked up by request.device's address, while the frame goes to
    // upgradeDevice's address.
    val connectPassword = DataStoreUtils.readStringData("connect_ap_device_pwd${request.device.ble_address}", "12345678")
    // This is set before the null check, so the path is recorded even when no header is sent.
    service.currentUpgrading = request.filePath // 记录升级文件路径
    if (softSize == null) return@withContext

    // As in the 2A frame, the size goes out low byte first, taken from the right end of the
    // eight-digit hex string.
    val value1: String = softSize.substring(6, 8)
    val value2: String = softSize.substring(4, 6)
    val value3: String = softSize.substring(2, 4)
    val value4: String = softSize.substring(0, 2)
    val connectPasswordHex: String = CodeConvertUtils.ASCToHex(connectPassword)

    val inputHead = "FE $value1 $value2 $value3 $value4 " +
            "5C " +
            "$softMajorVersion " + // major version
            "$softMinorVersion " + // minor version
            "$dateNumber " +
            "$heightHex " +
            "$widthHex " +
            "$structTypeHex " +
            "00 " +
            connectPasswordHex + // password
            "00 00 00 00 00 00 00 00 FD"
    CLog.d("DeviceService", "更新软件包 inputHead${inputHead.replace(connectPasswordHex, "**")}")
    delay(200)
    service.sendByteToBleDevice(
            upgradeDevice.ble_address,
            ToByteArrayUtil.toByteArray(inputHead, " "),
            "5C"
    )
    delay(200)
}
