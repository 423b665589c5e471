/*
 * Reads a file in pieces of at most 4096 bytes and returns the file length paired with those
 * pieces in file order.
 */
package com.android.ddat.device

import java.io.File
import java.io.FileInputStream

/**
 * 返回 文件大小，规范大小的文件包
 */
suspend fun mapFileToPackage(filePath: String): Pair<Long, List<ByteArray>> {
    val packages = mutableListOf<ByteArray>()
    val file = File(filePath)
    val fileSize = file.length() // 获取文件大小
    var inputStream = FileInputStream(file)
    val buffer = ByteArray(4096)
    var bytesRead: Int
    do {
        bytesRead = inputStream.read(buffer, 0, buffer.size)
        if (bytesRead > 0) {
            // The buffer is reused, so each piece is copied and trimmed to bytesRead.
            val readBytes = buffer.copyOf(bytesRead)
            packages += readBytes
        }
    } while (bytesRead != -1)
    inputStream.close()
    return Pair(fileSize, packages)
}
