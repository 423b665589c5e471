/*
 * Streams the file named by currentUpgrading to a TCP socket in reads of up to 4096 bytes, pausing
 * 140 ms after each write. It then clears currentUpgrading. A write error closes the file and
 * returns early, leaving currentUpgrading set.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import com.tornerex.library.utils.log.CLog
import java.io.File
import java.io.FileInputStream
import java.io.PrintStream
import java.net.Socket
import kotlinx.coroutines.delay

internal suspend fun ConnectDeviceService.continueUpgradeFileSync(socket: Socket) {
    if (TextUtils.isEmpty(currentUpgrading)) return
    val inputSteam = FileInputStream(File(currentUpgrading))
    var num = 0
    var fileByte = ByteArray(4096)
    while (true) {
        val pre = num
        num = inputSteam.read(fileByte)
        if (num != -1 && num < 4096) {
            fileByte = fileByte.copyOfRange(0, num)
        }
        // The loop ends on the pass after the read that returned -1. That pass writes nothing
        // because num is still -1.
        if (pre == -1) {
            break
        }

        if (num != -1) {
            val printStream = PrintStream(socket.getOutputStream())
            CLog.d("tcp_test_response", "syncCode:${String(fileByte)}")
            printStream.write(fileByte)
            printStream.flush()
            if (printStream.checkError()) {
                inputSteam.close()
                return
            }
            delay(140)
        }
    }
    inputSteam.close()
    currentUpgrading = ""
}
