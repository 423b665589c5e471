/*
 * Two helpers for local image files. One reads a file's first four bytes to tell whether it is a
 * GIF. The other copies a file into the shared image collection through MediaStore, choosing the
 * MIME type from the file extension.
 */
package com.tornerex.library.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream

object ImageUtils {

    /**
     * 文件头是 "GIF8" 即为 gif
     */
    fun isGifFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        if (!file.isFile) return false
        val head = ByteArray(4)
        // Reading fewer than 4 bytes fails the check: a 2-byte file returns 2 and an empty one
        // returns -1.
        val read = FileInputStream(file).use { it.read(head) }
        return read == 4 && String(head, Charsets.US_ASCII) == "GIF8"
    }

    /**
     * 把本地图片保存到系统相册，返回是否成功
     */
    fun saveImage(context: Context, path: String): Boolean {
        val file = File(path)
        if (path.isEmpty() || !file.isFile) return false
        // Any extension but gif or png, jpg and webp included, is labelled image/jpeg.
        val mimeType = when (file.extension.lowercase()) {
            "gif" -> "image/gif"
            "png" -> "image/png"
            else -> "image/jpeg"
        }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // RELATIVE_PATH exists from Android 10 (Q); on older versions the row is inserted
            // without a folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        // A failed insert or an output stream that cannot be opened both return false.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val out = resolver.openOutputStream(uri) ?: return false
        // use closes both streams even if copying throws; the exception still reaches the caller.
        out.use { output -> FileInputStream(file).use { it.copyTo(output) } }
        return true
    }
}
