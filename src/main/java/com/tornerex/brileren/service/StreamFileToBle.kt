/*
 * Streams a file to a BLE address through the service in chunks of up to 400 bytes, pausing 40 ms
 * after each chunk. The file and the service's sending barrier for that address are released in
 * the finally block, even when a send fails.
 */
package com.tornerex.brileren.service

import android.text.TextUtils

import kotlinx.coroutines.delay

import java.io.File
import java.io.FileInputStream

suspend fun streamFileToBle(
    filePath: String,
    service: ConnectDeviceService,
    address: String
) {
    if (TextUtils.isEmpty(filePath)) return
    val fileInput = FileInputStream(File(filePath))
    try {
    var length = -1//文件字节数组的长度 -1表示读取完了
    var buffer = ByteArray(400)//准备一个400字节大小的缓冲区
    while (fileInput.read(buffer)
            .also { length = it } != -1
    ) {//循环读取文件 并将文件内容放到 buffer字节数中 ；此行代码意思 每次读取400字节
        //如果bytes数组没有装满，那么最后会有多余的空格，因此需要去掉
        if (length < 400)
            // Trims a short read so that no stale bytes are sent. For example, a 1000-byte file
            // goes out as 400, 400 and 200 bytes.
            buffer = buffer.copyOfRange(0, length)
        //发送字节数到蓝牙，重复到文件读取完 服务器上不在有新的数组
        if (length != -1) {
            service
                .sendByteToBleDevice(address, buffer, "continueInputFile")
            delay(40)
        }
    }
    } finally {
    fileInput.close() //如果read返回-1则表示文件读取完了，需要关闭流
    service.clearSendingBarrier(address)
    }
}
