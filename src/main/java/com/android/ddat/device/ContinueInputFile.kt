package com.android.ddat.device

import java.io.File
import java.io.FileInputStream

suspend fun DeviceCommandProxy.continueInputFile(
    filePath: String,
    bleAddress: String
) {
    val file = File(filePath)
    // 读取文件内容到ByteArray
    val inputStream = FileInputStream(file)
    val byteArray = inputStream.readBytes()
    continueSendByteBy400(bleAddress, "5A", byteArray)
    inputStream.close()
    // Runs only after every chunk has been sent.
    clearBarrier(bleAddress)
}
