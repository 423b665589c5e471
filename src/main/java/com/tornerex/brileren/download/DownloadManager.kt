/*
 * Downloads remote files through DownloadRepository on the IO dispatcher and stores them either at
 * a path the caller chooses or in the shared picture gallery. download replaces any existing file
 * and reports failure by returning null. saveToPicture takes the MediaStore path on Android Q and
 * later, and on older versions writes a direct DCIM file followed by a media-scan broadcast. Both
 * catch every exception and print it instead of propagating it.
 */
package com.tornerex.brileren.download

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.android.ddat.app.export.IDownloadManager
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.didi.drouter.annotation.Service

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

@Service(function = [IDownloadManager::class])
class DownloadManager : IDownloadManager {

    private val mRepository: DownloadRepository by lazy { DownloadRepository() }

    /**
     * 下载
     */
    override suspend fun download(url: String, localPath: String): File? =
        withContext(Dispatchers.IO) {
            // The whole body is read into memory with bytes() before writing. The old file is
            // deleted only after the request has returned, so a failed request leaves it in place.
            // Any exception yields null.
            return@withContext try {
                val responseBody = mRepository.downloadFile(url)
                if (FileUtils.isFileExists(localPath)) {
                    FileUtils.delete(FileUtils.getFileByPath(localPath))
                }
                FileIOUtils.writeFileFromBytesByStream(localPath, responseBody.bytes())
                FileUtils.getFileByPath(localPath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    override suspend fun saveToPicture(
        context: Context,
        url: String,
        fileName: String
    ) {
        withContext(Dispatchers.IO) {
            try {
                // 使用Retrofit下载文件
                val responseBody: ResponseBody = mRepository.downloadFile(url)

                // 将文件保存到图库
                val inputStream: InputStream = responseBody.byteStream() ?: return@withContext
                val outputStream: OutputStream?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // IS_PENDING 1 keeps the new entry hidden from other apps while its bytes are
                    // still being written.
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/DingDingSheQuan")
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }

                    val resolver = context.contentResolver
                    val imageUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                            ?: return@withContext

                    // If the stream cannot be opened (the !! throws on null) or the copy fails,
                    // the half-created gallery row is removed. The exception is then rethrown to
                    // the outer catch.
                    try {
                        outputStream = resolver.openOutputStream(imageUri)
                        outputStream.use { output ->
                            inputStream.copyTo(output!!)
                        }
                    } catch (e: Exception) {
                        resolver.delete(imageUri, null, null)
                        throw e
                    }

                    // Cleared first so that the update changes only IS_PENDING, which publishes
                    // the finished image.
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(imageUri, contentValues, null, null)
                } else {
                    val directory = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "DingDingSheQuan"
                    )
                    if (!directory.exists()) {
                        directory.mkdirs()
                    }

                    val imageFile = File(directory, fileName)
                    outputStream = FileOutputStream(imageFile)
                    outputStream.use { output ->
                        inputStream.copyTo(output)
                    }

                    // A file written directly is not in MediaStore, so this broadcast asks the
                    // media scanner to index it for the gallery.
                    val mediaScanIntent =
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(imageFile)
                        )
                    context.sendBroadcast(mediaScanIntent)
                }
            } catch (e: Exception) {
                // Failures are only logged, so the caller gets no signal of whether the image was
                // saved.
                e.printStackTrace()
            }
        }
    }


}
