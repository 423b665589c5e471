package com.android.ddat.device

import java.io.File
import java.io.FileInputStream

suspend fun DeviceCommandProxy.continueInputFile(
    filePath: String,
    bleAddress: String
) {
    val file = File(filePath)
    try {
        // 读取文件内容到ByteArray
        val inputStream = FileInputStream(file)
        try {
            val byteArray = inputStream.readBytes()
            continueSendByteBy400(bleAddress, "5A", byteArray)
        } finally {
            inputStream.close()
        }
    } finally {
        // Runs after every chunk has been sent or the transfer has stopped.
        clearBarrier(bleAddress)
    }
}
