/*
 * Builds, stores and sends graffiti GIFs for a preview screen, and reports each outcome through
 * LiveData that the UI observes. loadTxt parses a template text file. createNewGif turns the
 * parsed entity into two GIFs: one at the template's column-by-row size and one scaled to 80
 * pixels high. saveToLocal reads those two paths back from newGifPath and newSmallGifPath, so it
 * needs a finished createNewGif or the saveInit calls first. sendGifToDevice sends a GIF as it is,
 * or first wraps a still image into a five-frame GIF.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.TimeUtil
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.library.utils.ImageUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * All work is launched in viewModelScope, so pending jobs are cancelled when the ViewModel is
 * cleared.
 */
class TemplateGraffitiPreviewViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "TemplateGraffitiPreviewViewModel"
    }

    // 暴露 LiveData 给 UI 层
    private val _newGifPath = MutableLiveData<String>()
    /**
     * Holds the path of the 80-pixel-high GIF; saveToLocal stores an empty string when it is
     * unset.
     */
    val newGifPath: LiveData<String> = _newGifPath

    /**
     * Set by createGif with the column-by-row GIF, by createGifByBitmapList, or by
     * saveInitSmallGiftPath.
     */
    private val _newSmallGifPath = MutableLiveData<String?>()
    val newSmallGifPath: LiveData<String?> = _newSmallGifPath

    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> = _showLoading

    private val _sendGifResult = MutableLiveData<Boolean>()
    val sendGifResult: LiveData<Boolean> = _sendGifResult

    private val _saveResult = MutableLiveData<Boolean>()
    val saveResult: LiveData<Boolean> = _saveResult

    /**
     * On success the message is empty; on failure the entity is null and the message is set.
     */
    private val _graffitiTxtEntityParseResult = MutableLiveData<GraffitiTxtParseCallback>()
    val graffitiTxtEntityParseResult: LiveData<GraffitiTxtParseCallback> =
        _graffitiTxtEntityParseResult

    /**
     * An empty path and a missing file post the same error. postValue is used because the checks
     * run on the IO dispatcher.
     */
    fun loadTxt(localPath: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (TextUtils.isEmpty(localPath)) {
                    _graffitiTxtEntityParseResult.postValue(
                        GraffitiTxtParseCallback(null, "模板文件不存在")
                    )
                    return@withContext
                }

                if (!FileUtils.isFileExists(localPath)) {
                    _graffitiTxtEntityParseResult.postValue(
                        GraffitiTxtParseCallback(null, "模板文件不存在")
                    )
                    return@withContext
                }

                val parseTxt = Transform.parseTxt(localPath)
                _graffitiTxtEntityParseResult.postValue(GraffitiTxtParseCallback(parseTxt, ""))
            }
        }
    }

    fun createNewGif(context: Context, graffitiTxtEntity: GraffitiTxtEntity?) {
        viewModelScope.launch {
            createGif(context, graffitiTxtEntity)
        }
    }

    private suspend fun createGif(
        context: Context,
        graffitiTxtEntity: GraffitiTxtEntity?
    ) {
        // A null entity returns at once, without touching the loading flag or any LiveData.
        if (graffitiTxtEntity == null) {
            return
        }

        withContext(Dispatchers.IO) {
            _showLoading.postValue(true)
            // Fonts are loaded before the transform because the transform draws text with the font
            // map it is given.
            FontManager.INSTANCE.loadLocalFonts()
            val fontMapCopy = FontManager.INSTANCE.fontMap
            val graffitiTempInfo = Transform.transformGraffitiTxtEntityToTempInfo(
                context, graffitiTxtEntity, fontMapCopy
            )
            // A null transform result falls back to an empty frame list.
            val graffitiTempBitmaps = graffitiTempInfo?.transformToBitmapList() ?: emptyList()
            val col = graffitiTxtEntity.col
            val row = graffitiTxtEntity.row
            // Defaults to 1 when the transform gave no info; toInt drops any fraction.
            val speed =
                graffitiTempInfo?.speed?.toInt() ?: 1
            // 保存GIF到本地私有目录
            val newGifPath =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath +
                    File.separator + TimeUtil.getCurrentTimeStamp()
            // The first GIF uses the frames unscaled at col by row. Its name is a bare timestamp
            // with no extension.
            GifEncoderUtils.saveGif(
                newGifPath,
                speed,
                col,
                row,
                graffitiTempBitmaps
            )

            // 更新LiveData中的值
            _newSmallGifPath.postValue(newGifPath)

            // 转换img并保存gif
            val scaledGraffitiTempBitmaps: MutableList<Bitmap> =
                ArrayList(graffitiTempBitmaps.size)
            // Frames are scaled to a fixed height of 80 and a width of col * 80 / row in integer
            // math. For example, col 64 and row 16 give 64 * 80 / 16 = 320 by 80. Passing false
            // turns off bilinear filtering, so pixel edges stay sharp.
            for (bitmap in graffitiTempBitmaps) {
                // A row of zero makes this integer division throw ArithmeticException.
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    col * 80 / row,
                    80,
                    false
                )
                scaledGraffitiTempBitmaps.add(scaledBitmap)
            }
            // A "big" prefix, a fresh timestamp and the Pictures directory keep this file apart
            // from the first GIF in Downloads.
            val newBigGifPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath +
                    File.separator + "big" + TimeUtil.getCurrentTimeStamp() + ".gif"
            // Same speed as the first GIF, and dimensions equal to the scaled frames.
            GifEncoderUtils.saveGif(
                newBigGifPath,
                speed,
                col * 80 / row,
                80,
                scaledGraffitiTempBitmaps
            )

            // 更新LiveData中的值
            _newGifPath.postValue(newBigGifPath)

            // Loading is cleared only after both paths have been posted.
            _showLoading.postValue(false)
        }
    }

    fun saveToLocal(
        context: Context,
        graffitiEntity: GraffitiEntity,
        graffitiTxtEntity: GraffitiTxtEntity
    ) {
        // The whole body is in one try, so a failed file write or insert posts false instead of
        // true.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // info保存到本地
                val timeStamp = TimeUtil.getCurrentTimeStamp()
                val graffitiTxtString = JsonUtils.toJson(
                    graffitiTxtEntity
                )
                // Writes the template entity as JSON into the Documents directory under that
                // timestamp.
                FileIOUtils.writeFileFromString(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        ?.absolutePath + File.separator + timeStamp,
                    graffitiTxtString
                )
                // 保存到本地数据库
                val localGraffitiEntity = GraffitiEntity(
                    null,
                    graffitiEntity.name,
                    newGifPath.value ?: "",
                    newSmallGifPath.value ?: "",
                    context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        ?.absolutePath + File.separator + timeStamp,
                    null,
                    graffitiEntity.width,
                    graffitiEntity.height,
                    2
                )
                // The database is opened with the application context, not the one passed in.
                val graffitiDao =
                    AppDatabase.getInstance(BaseApplication.baseAppContext).graffitiDao
                graffitiDao.insert(localGraffitiEntity)
                // Observers are told to refresh only after the insert has returned.
                LiveEventBus.get<String>("refresh_local").post("refresh_local")
                _saveResult.postValue(true)
            } catch (e: Exception) {
                CLog.e(TAG, e)
                _saveResult.postValue(false)
            }
        }
    }

    /**
     * 发送gif到设备
     */
    fun sendGifToDevice(context: Context, localGifPath: String, width: Int, height: Int,bleDeviceAddress: String? = null) {
        // Runs on the IO dispatcher and chooses direct sending or conversion by file type.
        CLog.d(TAG, "sendGifToDevice localGifPath $localGifPath")
        viewModelScope.launch(Dispatchers.IO) {
            // 判断是否为gif文件
            if (ImageUtils.isGifFile(localGifPath)) {
                // gif直接发送
                sendFileToDevice(localGifPath, width, height, bleDeviceAddress)
            } else {
                // 转换为gif并发送
                transformPng2GifAndSend2Device(localGifPath, width, height)
            }
        }
    }

    /**
     * The converted file goes to the currently connected device, because no address is passed on.
     */
    private suspend fun transformPng2GifAndSend2Device(filePath: String, width: Int, height: Int) {
        withContext(Dispatchers.IO) {
            var fileFullPath = filePath

            // 判断fileFullPath是否以.png结尾
            if (fileFullPath.endsWith(".png")) {
                // 如果是以.png结尾，替换为.gif
                fileFullPath = fileFullPath.replace(".png", ".gif")
            } else {
                // Any name without a .png ending gets .gif appended, so "a.jpg" becomes
                // "a.jpg.gif", while "/p/img.png" becomes "/p/img.gif".
                fileFullPath = fileFullPath + ".gif"
            }

            // 将png转为gif
            val bitmap = BitmapFactory.decodeFile(filePath)
            // The same decoded bitmap is added five times, so every frame is identical.
            val bitmapList: MutableList<Bitmap> = ArrayList()

            // 添加5帧的Bitmap
            bitmapList.add(bitmap)
            bitmapList.add(bitmap)
            bitmapList.add(bitmap)
            bitmapList.add(bitmap)
            bitmapList.add(bitmap)

            // The frames are encoded at the width and height the caller passes, not at the
            // bitmap's own size.
            GifEncoderUtils.saveGif(
                fileFullPath,
                1000,
                width,
                height,
                bitmapList
            )
            sendFileToDevice(fileFullPath, width, height)
        }
    }

    /**
     * A non-empty address selects that device; otherwise the currently connected one is used. When
     * neither is found, false is posted and nothing is sent.
     */
    private fun sendFileToDevice(filePath: String, width: Int, height: Int,bleDeviceAddress: String? = null) {
        CLog.d(TAG, "sendFileToDevice")
        val deviceManager =
            DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager

        val deviceEntity =  if (!bleDeviceAddress.isNullOrEmpty()) {
            deviceManager.getDeviceByAddress(bleDeviceAddress ?: "")
        } else {
            deviceManager.getConnectBleDevice()
        }
        if (deviceEntity == null) {
            _sendGifResult.postValue(false)
            return
        }
        val send2DeviceEntity = Send2DeviceEntity(
            filePath,
            width,
            height,
        )
        val iDeviceCommandHandler =
            DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler
        // True is posted as soon as the command call returns.
        iDeviceCommandHandler.send5ASingleFileCommand(deviceEntity.ble_address?:"", send2DeviceEntity)
        _sendGifResult.postValue(true)
    }

    /**
     * Uses setValue, so it must be called on the main thread. It seeds the path that saveToLocal
     * reads.
     */
    fun saveInitGiftPath(path: String) {
        _newGifPath.value = path
    }

    /**
     * Uses setValue as well, so the main-thread rule applies here too.
     */
    fun saveInitSmallGiftPath(path: String) {
        _newSmallGifPath.value = path
    }

    /**
     * 通过bitmap创建gif
     *
     * @param bitmapList 作品图片列表
     */
    fun createGifByBitmapList(
        context: Context,
        bitmapList: List<Bitmap>,
        width: Int,
        height: Int,
        speed: Int
    ) {
        // 放入后台线程执行
        viewModelScope.launch(Dispatchers.IO) {
                // 创建gif
                val newGifPath =
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath +
                        File.separator + TimeUtil.getCurrentTimeStamp() + ".gif"
                // Unlike createGif, this path ends in .gif, and only the small-path LiveData is
                // updated.
                GifEncoderUtils.saveGif(
                    newGifPath,
                    speed,
                    width,
                    height,
                    bitmapList
                )
                _newSmallGifPath.postValue(newGifPath)
        }
    }
}
