/*
 * Reads a file into one byte array sized from the file's length, using a single read call, then
 * closes the stream.
 */
package com.android.ddat.device

import java.io.File
import java.io.FileInputStream

suspend fun mapFileToByteArray(filePath: String): ByteArray {
    val file = File(filePath)
    val fileSize = file.length() // 获取文件大小
    val inputStream = FileInputStream(file)
    val byteArray = ByteArray(fileSize.toInt()) // 创建一个与文件大小相同的字节数组
    inputStream.read(byteArray) // 读取文件内容到字节数组
    inputStream.close()
    return byteArray // 返回文件内容的字节数组
}
