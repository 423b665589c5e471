/*
 * Pushes an upgrade header frame over TCP to the one connected device whose ID matches the
 * request. The frame carries the upgrade file's byte length and the three-part version from
 * softNewestResponse. It also carries the device's H, W and S values and its stored access
 * password, hex-encoded. All of these are written as space-separated hex text and converted to raw
 * bytes before the write. While scanning the service's socketMap, closed or unconnected sockets
 * are disconnected, and the upgrade file path is recorded in service.currentUpgrading.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.data.bean.request.UpgradeRequest
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import java.io.File
import java.io.PrintStream

/**
 * 推送升级文件
 *
 * @param service DeviceService服务
 * @param upgradeRequest 升级参数
 */
internal class InputUpgradeFileTask(private val upgradeRequest: UpgradeRequest, private val service: ConnectDeviceService) {
    fun run() {
        // File.length returns 0 for a missing file, so a bad path yields a zero size rather than
        // an error.
        val fileLength = File(upgradeRequest.filePath).length()
        val sizeHex = ToByteArrayUtil.toHex(fileLength)
        val size = ToByteArrayUtil.fillZero(sizeHex, 8, true)
        // A null size aborts the whole push before any socket is touched.
        if (size == null) {
            return
        }
        // Every entry is visited: only the matching device gets the frame, but any dead socket met
        // on the way is disconnected.
        service.socketMap.forEach { (key: String?, value: ConnectingDeviceEntity) ->
            if (value.socket.isConnected && !value.socket.isClosed) {
                if (upgradeRequest.device.ID == value.deviceEntity.ID) {
                    try {
                        val w = ToByteArrayUtil.toHex(upgradeRequest.device.W)
                        val resW = ToByteArrayUtil.fillZero(w, 2, true)
                        val h = ToByteArrayUtil.toHex(upgradeRequest.device.H)
                        val resH = ToByteArrayUtil.fillZero(h, 2, true)
                        // versionNo needs at least three dot-separated numeric parts, or split
                        // indexing or toInt throws and the catch below logs it; for example
                        // "1.2.10" gives hex 1, 2 and A, each padded to two digits.
                        val major = ToByteArrayUtil.toHex(
                            upgradeRequest.softNewestResponse.versionNo.split(".")[0].toInt()
                        )
                        val resMajor = ToByteArrayUtil.fillZero(major, 2, true)
                        val minor = ToByteArrayUtil.toHex(
                            upgradeRequest.softNewestResponse.versionNo.split(".")[1].toInt()
                        )
                        val resMinor = ToByteArrayUtil.fillZero(minor, 2, true)
                        val patch = ToByteArrayUtil.toHex(
                            upgradeRequest.softNewestResponse.versionNo.split(".")[2].toInt()
                        )
                        val resPatch = ToByteArrayUtil.fillZero(patch, 2, true)
                        val resType = ToByteArrayUtil.fillZero(
                            ToByteArrayUtil.toHex(upgradeRequest.device.S.toInt()),
                            2,
                            true
                        )
                        // This is set before the frame is built and sent, so it holds the path
                        // even if a later step throws.
                        service.currentUpgrading = upgradeRequest.filePath
                        // The size goes out lowest byte first: a 70000-byte file is 00011170 in
                        // hex and is sent as 70 11 01 00; H precedes W in the frame.
                        val instructions: String = StringBuilder()
                            .append("FE ").append(size.substring(6, 8))
                            .append(" ").append(size.substring(4, 6))
                            .append(" ").append(size.substring(2, 4))
                            .append(" ").append(size.substring(0, 2))
                            .append(" 5C ").append(resMajor)
                            .append(" ").append(resMinor)
                            .append(" ").append(resPatch)
                            .append(" ").append(resH)
                            .append(" ").append(resW)
                            .append(" ").append(resType)
                            .append(" 00 ")
                            .append(
                                CodeConvertUtils.ASCToHex(
                                    DataStoreUtils.readStringData(
                                        "connect_ap_device_pwd" + value.deviceEntity.ble_address,
                                        "12345678"
                                    )
                                )
                            )
                            .append("00 00 00 00 00 00 00 00 FD")
                            .toString()
                        val printStream = PrintStream(value.socket.getOutputStream())
                        CLog.d("tcp_test_response", "inputUpgradeFile:$instructions")
                        // The space-separated hex text is turned into the raw bytes that are
                        // written.
                        printStream.write(ToByteArrayUtil.toByteArray(instructions, " "))
                        printStream.flush()
                        // disconnectIfWriteFailed reports a failed write; here the result is only
                        // logged.
                        if (service.disconnectIfWriteFailed(printStream, value.socket)) {
                            CLog.d("tcp_test_response", "inputUpgradeFile write failed")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CLog.d("tcp_test_response", "inputTestCode错误信息为：" + e.message)
                        // Only a failure whose message contains "Socket is closed" drops the
                        // connection; other errors, such as a malformed version, leave it open.
                        if (e.message?.contains("Socket is closed") == true) {
                            service.disconnectTCP(value.socket.remoteSocketAddress.toString())
                        }
                    }
                }
            } else {
                // Unusable sockets are disconnected even when they do not belong to the device
                // being upgraded.
                service.disconnectTCP(value.socket.remoteSocketAddress.toString())
            }
        }
    }
}
