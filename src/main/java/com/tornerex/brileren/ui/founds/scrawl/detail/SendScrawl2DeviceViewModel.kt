/*
 * Sends a scrawl image to the currently connected BLE device, picking a local compressed file, a
 * larger cached download or a fresh download as the source. send2Device chooses the source: an
 * existing GIF goes straight to sendFileToDevice, and a non-GIF is first turned into a multi-frame
 * GIF. A missing compressed file is downloaded first, then gets the same GIF check. The paths end
 * by posting a result to sendGifResult and hiding the dialog that send2Device showed on entry.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import java.io.File
import android.content.Context
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.library.utils.ImageUtils
import com.tornerex.library.utils.log.CLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.didi.drouter.api.DRouter

class SendScrawl2DeviceViewModel : BaseViewModel() {

    private val mRepository: ScrawlDetailRepository by lazy { ScrawlDetailRepository() }

    /**
     * Gets true once the send command has been issued, and false when no device is connected or
     * the download fails.
     */
    private val _sendGifResult = MutableLiveData<Boolean>()

    val sendGifResult: LiveData<Boolean>
        get() = _sendGifResult

    /**
     * 下载图片放在本地后再发送到设备
     */
    private fun downloadAndSend2Device(
        fileUrl: String,
        cacheLocalPath: String,
        width: Int,
        height: Int
    ) {
        CLog.d("ScrawlDetailViewModel", "downloadAndSend2Device fileUrl $fileUrl")
        CLog.d("ScrawlDetailViewModel", "downloadAndSend2Device cacheLocalPath $cacheLocalPath")
        // Runs on IO so the network read and file write stay off the main thread; the GIF check
        // only runs after the download returns.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                downloadToFile(fileUrl, cacheLocalPath)
            } catch (e: Exception) {
                CLog.d("ScrawlDetailViewModel", "downloadAndSend2Device failed ${e.message}")
                // postValue is used because this runs on a background thread, and return@launch
                // skips sending a file that was never written.
                _sendGifResult.postValue(false)
                showDialog.postValue(false)
                return@launch
            }
            if (ImageUtils.isGifFile(cacheLocalPath)) {
                sendFileToDevice(cacheLocalPath, width, height)
            } else {
                transformPng2GifAndSend2Device(cacheLocalPath, width, height)
            }
        }
    }


    /**
     * Reads the whole response body into memory, creates any missing parent directories, and
     * overwrites an existing file at localPath.
     */
    private suspend fun downloadToFile(fileUrl: String, localPath: String) =
        withContext(Dispatchers.Default) {
            val body = mRepository.downloadFile2(fileUrl)
            body.bytes().let {
                File(localPath).apply { parentFile?.mkdirs(); writeBytes(it) }
            }
        }

    /**
     * 将文件发送到当前连接的设备
     */
    private fun sendFileToDevice(filePath: String, width: Int, height: Int) {
        // With no connected device, a failed result is posted and the dialog is hidden.
        val deviceEntity = DRouter.build(IV2DeviceManager::class.java).getService().getConnectBleDevice()
            ?: run {
                _sendGifResult.postValue(false)
                showDialog.postValue(false)
                return
            }

        CLog.d("SendScrawl2DeviceViewModel", "sendFileToDevice filePath $filePath width $width height $height")

        val send2DeviceEntity =
            Send2DeviceEntity(
                filePath,
                width,
                height
            )
        // A null ble_address is passed on as an empty string.
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send5ASingleFileCommand(
                deviceEntity.ble_address ?: "",
                send2DeviceEntity
            )
        // True only means the command was handed to the handler, not that the device received the
        // file.
        _sendGifResult.postValue(true)
        showDialog.postValue(false)
    }

    /**
     * 非GIF图片,将PNG转换为GIF图片后发送
     */
    private fun transformPng2GifAndSend2Device(
        filePath: String,
        width: Int,
        height: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Every ".png" is replaced, e.g. "/cache/a.png" becomes "/cache/a.gif"; a path without
            // ".png" keeps its name, so the GIF is written over the source file.
            val gifPath = if (filePath.contains(".png")
            ) {
                filePath.replace(".png", ".gif")
            } else {
                filePath
            }
            val bitmap = BitmapFactory.decodeFile(filePath)
            // The same decoded bitmap is repeated five times as the frames.
            GifEncoderUtils.saveGif(
                gifPath, 1000, width, height,
                listOf(bitmap, bitmap, bitmap, bitmap, bitmap)
            )
            sendFileToDevice(gifPath, width, height)
        }
    }

    /**
     * 确定页面可用的图片进行发送
     */
    fun send2Device(context: Context, localSmallGifPath: String? = null, scrawlResponse: ScrawlResponse) {
        // Set with value rather than postValue, so this must be called on the main thread.
        showDialog.value = true

        // An explicit localSmallGifPath wins over the cached compressed path.
        val smallGifExists = localSmallGifPath ?: scrawlResponse.cacheCompressPicturePath(context)
        if (File(smallGifExists).exists()) {
            if (ImageUtils.isGifFile(smallGifExists))
                sendFileToDevice(smallGifExists, scrawlResponse.wide, scrawlResponse.high)
            else {
                // A non-GIF small file prefers the larger cached download; if that is absent, the
                // small file itself is converted.
                val largeFileExists = scrawlResponse.cacheDownloadPath(context)
                if (File(largeFileExists).exists()) {
                    if (ImageUtils.isGifFile(largeFileExists))
                        sendFileToDevice(largeFileExists, scrawlResponse.wide, scrawlResponse.high)
                    else {
                        transformPng2GifAndSend2Device(largeFileExists, scrawlResponse.wide, scrawlResponse.high)
                    }
                } else {
                    transformPng2GifAndSend2Device(smallGifExists, scrawlResponse.wide, scrawlResponse.high)
                }
            }
        } else {
            // Downloads compressPics into the cached compressed path, so a later call finds the
            // file locally.
            downloadAndSend2Device(scrawlResponse.compressPics,
                scrawlResponse.cacheCompressPicturePath(context),
                scrawlResponse.wide,
                scrawlResponse.high)
        }
    }
}
