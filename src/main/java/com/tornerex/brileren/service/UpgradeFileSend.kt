/*
 * Reads the file named by currentUpgrading into 400-byte packets. It sends them to the BLE address
 * mapped from the device id with 40 ms gaps, then clears that address's sending barrier.
 */
package com.tornerex.brileren.service

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.delay

internal suspend fun ConnectDeviceService.continueUpgradeFileSend(deviceId: String) {
    if (TextUtils.isEmpty(currentUpgrading)) return
    val address = mapDeviceIdToAddress(deviceId) ?: return
    val inputSteam = FileInputStream(File(currentUpgrading))
    val fileByte = ByteArray(400)
    val packets = mutableListOf<ByteArray>()
    try {
    do {
        val num = inputSteam.read(fileByte, 0, 400) // 最后一包可能比较小
        // copyOf trims each packet to the bytes actually read, e.g. a 1000-byte file gives 400,
        // 400 and 200.
        if (num > 0) packets += fileByte.copyOf(num)
    } while (num != -1)
    } finally {
        inputSteam.close()
    }

    for (chunk in packets) {
        sendByteToBleDevice(address, chunk, "continueUpgradeFile")
        delay(40)
    }
    clearSendingBarrier(address)
}
