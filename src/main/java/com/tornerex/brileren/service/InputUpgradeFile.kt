/*
 * Sends an upgrade header frame to the connected socket whose device ID matches the request. The
 * loop walks socketMap and drops sockets that are no longer connected. For the matching socket, it
 * hex-encodes the file size, the three version parts, the device dimensions, S and the stored
 * password, then writes them as one space-separated frame and checks the write.
 */
package com.tornerex.brileren.service

import com.tornerex.brileren.data.bean.request.UpgradeRequest
import com.tornerex.brileren.utils.CodeConvertUtils
import com.tornerex.library.utils.DataStoreUtils
import java.io.File
import java.io.PrintStream

internal suspend fun ConnectDeviceService.inputUpgradeFile(upgradeRequest: UpgradeRequest) {
    val size = File(upgradeRequest.filePath).length()
    val size4CH = toHex(size)
    // If padding fails, the function returns before any socket is visited.
    val currentFileSizeHex = (fillZero(size4CH, 8, true) ?: return).toString()
    // Every entry is visited with no break after a match, so more than one socket with the same
    // device ID would each get the header.
    for (iterator in socketMap) {
        val socket = iterator.value
        if (socket.socket.isConnected && !socket.socket.isClosed) {
            if (upgradeRequest.device.ID == socket.deviceEntity.ID) {
                try {
                    val wHex = fillZero(toHex(upgradeRequest.device.W), 2, true)
                    val hHex = fillZero(toHex(upgradeRequest.device.H), 2, true)
                    // versionNo needs at least three numeric dot-separated parts; otherwise the
                    // exception lands in the catch below and is only printed.
                    val v1Hex = fillZero(toHex(upgradeRequest.softNewestResponse.versionNo.split(".")[0].toInt()), 2, true)
                    val v2Hex = fillZero(toHex(upgradeRequest.softNewestResponse.versionNo.split(".")[1].toInt()), 2, true)
                    val v3Hex = fillZero(toHex(upgradeRequest.softNewestResponse.versionNo.split(".")[2].toInt()), 2, true)
                    val sHex = fillZero(toHex(upgradeRequest.device.S.toInt()), 2, true)

                    // This is set before the write, so it stays set even if the write throws.
                    currentUpgrading = upgradeRequest.filePath

                    // 判定字段
                    val arg0 = "FE"
                    // Size bytes go out least significant first; "0000012C" yields 2C 01 00 00.
                    val arg1 = currentFileSizeHex.substring(6, 8)
                    val arg2 = currentFileSizeHex.substring(4, 6)
                    val arg3 = currentFileSizeHex.substring(2, 4)
                    val arg4 = currentFileSizeHex.substring(0, 2)
                    val arg5 = "5C"
                    val arg6 = v1Hex
                    val arg7 = v2Hex
                    val arg8 = v3Hex
                    val arg9 = hHex
                    val arg10 = wHex
                    val arg11 = sHex
                    val arg12 = "00"
                    // The password is stored per device BLE address and falls back to a default
                    // when none is saved.
                    val pwdHex = CodeConvertUtils.ASCToHex(
                        DataStoreUtils.readStringData(
                            "connect_ap_device_pwd" + socket.deviceEntity.ble_address, "12345678"
                        )
                    )

                    val byteHead = "$arg0 $arg1 $arg2 $arg3 $arg4 $arg5 $arg6 $arg7 $arg8 $arg9 $arg10 $arg11 $arg12 ${pwdHex}00 00 00 00 00 00 00 00 FD"
                    val printStream = PrintStream(socket.socket.getOutputStream())
                    printStream.write(toByteArray(byteHead, " "))
                    printStream.flush()
                    disconnectIfWriteFailed(printStream, socket.socket)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only errors whose message mentions a closed socket tear down the connection.
                    if (e.message?.contains("Socket is closed") == true) {
                        disconnectTCP(
                            (socket.socket.remoteSocketAddress).toString()
                        )
                    }
                }
            }
        } else {
            // Dead sockets are disconnected here whether or not they match the requested device.
            disconnectTCP((socket.socket.remoteSocketAddress).toString())
        }
    }
}
