/*
 * Downloads an update package on a plain background thread while a modal progress dialog is shown,
 * reporting back through a main-thread handler. Creating an instance starts everything, because
 * init shows the dialog and begins the download. The target folder and file path live in the
 * companion, so all instances share them, and each new instance overwrites them.
 */
package com.tornerex.brileren.ui.personal.about.update

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import com.brileren.social.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * 应用内更新的下载：显示进度对话框，把安装包下载到应用的下载目录，下载完成后交给系统安装器并关闭当前页面。
 * handler 的消息 1 刷新进度，2 表示下载完成，3 表示下载失败（删除半截安装包后只关闭对话框）。
 */
class UpdateDownloadHolder(
    @JvmField val activity: Activity,
    @JvmField val downloadUrl: String,
    @JvmField val applicationId: String
) {
    @JvmField
    var progress = 0

    @JvmField
    val progressDialog = Dialog(activity)

    /**
     * Assigned in init once the dialog has its layout; the handler reads it only when a message
     * arrives, which is after init.
     */
    @JvmField
    val progressBar: ProgressBar

    @JvmField
    val handler = Handler(Looper.getMainLooper()) { message ->
        when (message.what) {
            1 -> progressBar.progress = progress
            2 -> {
                progressDialog.dismiss()
                install()
            }
            3 -> progressDialog.dismiss()
        }
        true
    }

    init {
        // Falls back to internal storage when the external downloads folder is unavailable.
        saveDir = (activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir).absolutePath
        apkPath = "$saveDir/update.apk"
        progressDialog.setContentView(R.layout.dialog_update)
        // Not cancelable, so only the handler messages close the dialog.
        progressDialog.setCancelable(false)
        progressBar = progressDialog.findViewById(R.id.pbUpdate)
        progressDialog.show()
        thread {
            try {
                download()
            } catch (e: Exception) {
                // Deletes the partial file so no incomplete package is left at the shared path.
                File(apkPath).delete()
                handler.sendEmptyMessage(3)
            }
        }
    }

    private fun download() {
        val connection = URL(downloadUrl).openConnection() as HttpURLConnection
        val length = connection.contentLength
        File(saveDir).mkdirs()
        connection.inputStream.use { input ->
            File(apkPath).outputStream().use { output ->
                val buffer = ByteArray(8192)
                var count = 0
                while (true) {
                    val read = input.read(buffer)
                    // read returns -1 at the end of the stream, and 0 is treated as the end too.
                    if (read <= 0) break
                    output.write(buffer, 0, read)
                    count += read
                    // Long arithmetic avoids Int overflow: 60,000,000 of 120,000,000 bytes gives
                    // 6,000,000,000 / 120,000,000 = 50. An unknown length of -1 leaves progress at
                    // 0.
                    if (length > 0) progress = (count * 100L / length).toInt()
                    // One message per buffer read, so the bar refreshes at most every 8192 bytes.
                    handler.sendEmptyMessage(1)
                }
            }
        }
        handler.sendEmptyMessage(2)
    }

    private fun install() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The authority must match a FileProvider declared as the application id plus
        // ".fileprovider", or getUriForFile throws. This runs on the main thread inside the
        // handler, so the download's catch does not cover it.
        val uri = FileProvider.getUriForFile(activity, "$applicationId.fileprovider", File(apkPath))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        activity.startActivity(intent)
        activity.finish()
    }

    companion object {
        /** The folder the package is downloaded to. */
        @JvmField
        var saveDir = ""

        /** The downloaded package. */
        @JvmField
        var apkPath = ""
    }
}
