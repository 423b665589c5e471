/*
 * Streams a file over a TCP socket in chunks of up to 4096 bytes. It waits speed milliseconds
 * before the first chunk and after each one, and logs each chunk's size and hex content. For
 * example, a 10000-byte file goes out as 4096, 4096 and 1808 bytes. Only the file is closed at the
 * end; the socket stays open.
 */
package com.tornerex.brileren.service

import android.text.TextUtils

import app.network.ResponseHelper

import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog

import kotlinx.coroutines.delay

import java.io.File
import java.io.FileInputStream
import java.io.PrintStream
import java.net.Socket

suspend fun streamFileToSocket(filePath: String?, speed: Int, socket: Socket?) {
    // A null or empty path returns before any delay.
    if (TextUtils.isEmpty(filePath)) return
    delay(speed.toLong())
    val fileInput = FileInputStream(File(filePath))
    try {
    var length = -1//文件字节数组的长度 -1表示读取完了
    var buffer = ByteArray(4096)//准备一个4096字节大小的缓冲区
    while (fileInput.read(buffer)
            .also { length = it } != -1
    ) {//循环读取文件 并将文件内容放到 buffer字节数中 ；此行代码意思 每次读取4096字节
        //如果bytes数组没有装满，那么最后会有多余的空格，因此需要去掉
        if (length < 4096) buffer = buffer.copyOfRange(0, length)
        //发送字节数到socket，重复到文件读取完
        if (length != -1) {
            // A null socket throws here once data has been read; the finally block still closes
            // the file.
            val printStream = PrintStream(socket!!.getOutputStream())
            printStream.write(buffer)
            ResponseHelper.logConcatWithInt(
                "continueInputFile:",
                buffer.size,
                "tcp_test_response"
            )
            CLog.d(
                "tcp_test_response",
                "continueInputFile:" + ToByteArrayUtil.bytesToHexString(buffer)
            )
            printStream.flush()
            delay(speed.toLong())
        }
    }
    } finally {
        fileInput.close() //如果read返回-1则表示文件读取完了，需要关闭流
    }
}
