/*
 * Sends one stored playlist file entry for a BLE address in 400-byte chunks, with a 20 ms pause
 * after each non-empty chunk.
 */
package com.tornerex.brileren.service

import com.android.ddat.device.command.utils.ToByteArrayUtil
import kotlinx.coroutines.delay

internal suspend fun ConnectDeviceService.continueInputFileNew(address: String, fileStartCode: Int) {
    val fileBytes = playListFileByteMap[address] ?: emptyList()
    // An unknown address yields an empty list, so any index returns here, as does a null entry.
    if (fileStartCode >= fileBytes.size || fileBytes[fileStartCode] == null) return
    val chunkSize = 400
    val chunks = ToByteArrayUtil.splitIntoChunks(fileBytes[fileStartCode]!!, chunkSize)
    for (chunk in chunks) {
        if (chunk.isNotEmpty()) {
            sendByteToBleDevice(address, chunk, "continueInputFileNew")
            delay(20)
        }
    }
}
