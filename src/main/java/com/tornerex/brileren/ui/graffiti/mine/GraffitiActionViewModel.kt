/*
 * Turns graffiti items described by a ScrawlResponse into three outcomes: a watermarked copy in
 * the phone's gallery, a downloaded set of files recorded in the local database, or a GIF sent
 * over the connected BLE device. The public entry points downloadToAlbum, saveToAppLocal and
 * sendToDevice launch coroutines on viewModelScope and fetch remote files through the
 * IDownloadManager service. They then hand off to saveToAlbum, saveLocal or png2Gif and
 * sendFileToDevice. The inherited showDialog flag is posted true before each download and false
 * after it, and the progress text in _saveToLocalProgress reports per-frame work while a GIF is
 * watermarked.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.quarotra.highlightpro.util.getDp
import com.quarotra.highlightpro.util.getSp
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection

class GraffitiActionViewModel : BaseViewModel() {

    /**
     * Progress text for the album export: a fixed message first, then "index/total" per GIF frame,
     * and null once saveToAlbum finishes, whether or not the save succeeded.
     */
    private val _saveToLocalProgress = MutableLiveData<String>()
    val saveToLocalProgress: LiveData<String>
        get() = _saveToLocalProgress

    /**
     * Shows the dialog, downloads fileUrl to localPath, and only when the download manager returns
     * a non-null file passes it to png2Gif with the given size (16 by 16 when the caller passes
     * none); the dialog is hidden in both cases.
     */
    private suspend fun downloadPicture(fileUrl: String, localPath: String, width: Int = 16, height: Int = 16) {
        showDialog.postValue(true)
        val downloadManager = DRouter.build(IDownloadManager::class.java).getService()
        if (downloadManager.download(fileUrl, localPath) != null) {
            png2Gif(Send2DeviceEntity(localPath, width, height))
        }
        showDialog.postValue(false)
    }

    /**
     * Looks up a content type from the file name's extension with the JDK's file name map; both
     * MediaStore and the media scanner calls in saveToAlbum use this value.
     */
    private fun getMimeType(file: File): String {
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(file.name)
    }

    /**
     * Reads only the first byte of the file and compares its hex string with "47"; a match sends
     * the file unchanged, while any other byte, or a null hex result that falls back to "89",
     * leads to the file being re-encoded as a GIF before sending.
     */
    private suspend fun png2Gif(send2DeviceEntity: Send2DeviceEntity) {
        var type: String
        val inputStream = FileInputStream(File(send2DeviceEntity.filePath))
        val b = ByteArray(1)
        inputStream.read(b)
        type = ToByteArrayUtil.bytesToHexString(b) ?: "89"
        inputStream.close()
        if (type == "47") {
            sendFileToDevice(send2DeviceEntity.filePath, send2DeviceEntity.width, send2DeviceEntity.height)
        } else {
            // For a ".png" path the GIF goes beside it with the suffix swapped, e.g. "/pics/a.png"
            // becomes "/pics/a.gif".
            var nGifFilePath = send2DeviceEntity.filePath
            if (nGifFilePath.endsWith(".png")) {
                nGifFilePath = nGifFilePath.replace(".png", ".gif")
            }
            // Decoding happens on the calling dispatcher; only the GIF encoding below is moved to
            // the IO dispatcher.
            val bitmap = BitmapFactory.decodeFile(send2DeviceEntity.filePath)
            withContext(Dispatchers.IO) {
                // The same bitmap is repeated five times, so the resulting GIF has five identical
                // frames, written with the delay value 1000 at the target width and height.
                val source: MutableList<Bitmap> = mutableListOf(bitmap, bitmap, bitmap, bitmap, bitmap)
                val nGifList = source.toList()
                val sizeNew = nGifList.size.toString()
                GifEncoderUtils.saveGif(nGifFilePath, 1000, send2DeviceEntity.width, send2DeviceEntity.height, nGifList)
            }
            // Runs after withContext returns, so the GIF file is fully written before it is handed
            // to the device.
            sendFileToDevice(nGifFilePath, send2DeviceEntity.width, send2DeviceEntity.height)
        }
    }

    /**
     * Replaces any existing file at bitName with a lossless PNG of bmp; file errors are printed
     * and swallowed, so callers get no signal of failure.
     */
    fun saveBitmap(bmp: Bitmap, bitName: String) {
        val file = File(bitName)
        if (file.exists()) {
            file.delete()
        }
        try {
            val fileOutputStream = FileOutputStream(file)
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                fileOutputStream.flush()
                fileOutputStream.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * 执行保存
     * @param coordinateUrl 文件原地址
     * @param localCoordinateUrl 文件本地地址
     * @param pics 原图
     * @param localPics 原图本地地址
     * @param compressPics 压缩图
     * @param localCompressPics 压缩图本地地址
     */
    private suspend fun saveLocal(
        coordinateUrl: String,
        localCoordinateUrl: String,
        pics: String,
        localPics: String,
        compressPics: String,
        localCompressPics: String,
        name: String,
        width: Int,
        height: Int,
        scrawlType: String
    ) =
        withContext(Dispatchers.IO) {
            // The whole body runs on the IO dispatcher, so showDialog is set with postValue rather
            // than a direct assignment.
            showDialog.postValue(true)
            val downloadManager = DRouter.build(IDownloadManager::class.java).getService()
            // All three downloads run one after another and are attempted even if an earlier one
            // fails; the check below then requires every one to have produced a file.
            val coordinateFile = downloadManager.download(coordinateUrl, localCoordinateUrl)
            val compressFile = downloadManager.download(compressPics, localCompressPics)
            val picsFile = downloadManager.download(pics, localPics)
            if (coordinateFile == null || compressFile == null || picsFile == null) {
                showDialog.postValue(false)
                return@withContext
            }
            val database = AppDatabase.getInstance(BaseApplication.baseAppContext).graffitiDao
            // Stores the local paths rather than the remote URLs, so the saved row refers only to
            // files already on the device; a "template" scrawlType is recorded as 2 and every
            // other type as 0.
            val entity = GraffitiEntity(
                null,
                name,
                localPics,
                localCompressPics,
                localCoordinateUrl,
                null,
                width,
                height,
                if (scrawlType == "template") 2 else 0
            )
            database.insert(entity)
            // Other screens listening on the "refresh_local" event bus key are notified only after
            // the insert has completed.
            LiveEventBus.get<String>("refresh_local").post("refresh_local")
            showDialog.postValue(false)
        }

    /**
     * Downloads nothing itself; it takes a local file, scales it, stamps a tag image and an author
     * line in the bottom-right corner, writes the result to the app's Downloads folder and then
     * registers it with the system gallery. savedFileName stays empty on any failure, and that
     * empty value both stops the gallery step and suppresses the success toast.
     */
    private suspend fun saveToAlbum(context: Context, file: String, nickname: String) {
        val mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.textSize = 9F.getSp()
        mPaint.textAlign = Paint.Align.LEFT
        mPaint.color = Color.WHITE
        var savedFileName: String = ""
        _saveToLocalProgress.postValue("正在下载中...")
        // Glide's submit().get() blocks until the image is loaded and may not be called on the
        // main thread, which is why all the image work sits inside the IO context.
        withContext(Dispatchers.IO) {
            val fi = File(file)
            // The file type is chosen only by suffix: ".gif" is re-encoded frame by frame, ".png"
            // and ".jpg" are handled as one still image, and any other suffix leaves savedFileName
            // empty.
            if (fi.name.endsWith(".gif")) {
                val gifDecoder = GifDecoder()
                gifDecoder.read(FileInputStream(fi))
                val outByteArrayStream = ByteArrayOutputStream()
                val encoder = AnimatedGifEncoder()
                encoder.setQuality(10)
                encoder.start(outByteArrayStream)
                encoder.setRepeat(0)
                // Every output frame uses the first source frame's delay, and a repeat value of 0
                // makes the GIF loop.
                encoder.setDelay(gifDecoder.getDelay(0))
                val bitmaps: MutableList<Bitmap> = mutableListOf()
                for (it in 0 until gifDecoder.frameCount) {
                    // Frames the decoder cannot return are skipped, so the progress total counts
                    // only frames actually collected.
                    gifDecoder.getFrame(it)?.let { frame -> bitmaps.add(frame) }
                }
                var index = 0
                bitmaps.forEach { src ->
                    val bitName = context.getString(R.string.author) + nickname
                    val mTagWidth: Int
                    val mTagHeight: Int
                    // The ratio uses integer division. For 1500x500 the ratio is 3, so the frame
                    // becomes 1000 by 1000/3 = 333. For 1000x400 the ratio is 2, which is not
                    // above 2, so the frame becomes 500*1000/400 = 1250 by 500.
                    if (src.width / src.height > 2) {
                        mTagHeight = 1000 / (src.width / src.height)
                        mTagWidth = 1000
                    } else {
                        mTagWidth = 500 * src.width / src.height
                        mTagHeight = 500
                    }
                    val mTagMultiplier: Int
                    // The output ratio is also an integer. A 300x300 source gives 500x500 and
                    // ratio 1, so the tag is drawn at twice its base 46x18 size with 6sp text. The
                    // 1250x500 case gives ratio 2 and falls into the else branch, so the tag is
                    // drawn at three times its size with 9sp text.
                    when (mTagWidth / mTagHeight) {
                        1 -> {
                            mTagMultiplier = 2
                            // The text size is set again for every frame because mPaint is shared
                            // by all frames and by both branches.
                            mPaint.textSize = 6F.getSp()
                        }

                        else -> {
                            mTagMultiplier = 3
                            mPaint.textSize = 9F.getSp()
                        }
                    }
                    // The scaled frame is a new bitmap and serves as the canvas target, so the
                    // source frame is not drawn on.
                    val des = Bitmap.createScaledBitmap(src, mTagWidth, mTagHeight, false)
                    val canvas = Canvas(des)
                    val srcTag: Bitmap = Glide.with(context).asBitmap().load(R.mipmap.ic_dinntu_tag).submit().get()
                    // The tag's right edge sits 8 px inside the frame. Its bottom sits 4sp plus
                    // one text height above the frame's bottom, which leaves room for the author
                    // line drawn underneath.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(srcTag, 46 * mTagMultiplier, 18 * mTagMultiplier, false),
                        Rect(0, 0, 46 * mTagMultiplier, 18 * mTagMultiplier),
                        RectF(
                            (mTagWidth - 46 * mTagMultiplier - 8).toFloat(),
                            mTagHeight - 4.getSp() - mPaint.textSize - 18 * mTagMultiplier,
                            (mTagWidth - 8).toFloat(),
                            mTagHeight - 4.getSp() - mPaint.textSize
                        ),
                        mPaint
                    )
                    mPaint.setShadowLayer(1F, 1F, 1F, context.getColor(R.color.bg_black_transparent50))
                    // The text is right-aligned by hand, since the paint uses LEFT alignment: its
                    // start x is the frame width minus the measured text width minus twice the
                    // multiplier in dp, and its baseline sits 4dp above the bottom.
                    canvas.drawText(bitName, mTagWidth - mPaint.measureText(bitName) - (mTagMultiplier * 2).getDp(), (mTagHeight - 4.getDp()).toFloat(), mPaint)
                    encoder.addFrame(des)
                    index++
                    _saveToLocalProgress.postValue("$index/${bitmaps.size}")
                }
                // The GIF is built fully in memory and only then copied to the file, so a write
                // failure loses only the file and not the encoding.
                encoder.finish()
                try {
                    val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "$.gif"
                    savedFileName = downloadDir
                    val baos = FileOutputStream(downloadDir)
                    outByteArrayStream.writeTo(baos)
                    baos.flush()
                    baos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An empty name marks the failure for the gallery step and the toast below.
                    savedFileName = ""
                } finally {
                    outByteArrayStream.flush()
                    outByteArrayStream.close()
                }
            } else if (fi.name.endsWith(".png") || fi.name.endsWith(".jpg")) {
                val src: Bitmap = Glide.with(context).asBitmap().load(file).submit().get()
                val bitName = context.getString(R.string.author) + nickname
                val mTagWidth: Int
                val mTagHeight: Int
                if (src.width / src.height > 2) {
                    mTagHeight = 1000 / (src.width / src.height)
                    mTagWidth = 1000
                } else {
                    mTagWidth = 500 * src.width / src.height
                    mTagHeight = 500
                }
                val mTagMultiplier: Int
                when (mTagWidth / mTagHeight) {
                    1 -> {
                        mTagMultiplier = 2
                        mPaint.textSize = 6F.getSp()
                    }

                    else -> {
                        mTagMultiplier = 3
                        mPaint.textSize = 9F.getSp()
                    }
                }
                val des = Bitmap.createScaledBitmap(src, mTagWidth, mTagHeight, false)
                val canvas = Canvas(des)
                val srcTag: Bitmap =
                    Glide.with(context).asBitmap().load(R.mipmap.ic_dinntu_tag).submit().get()
                canvas.drawBitmap(Bitmap.createScaledBitmap(srcTag, 46 * mTagMultiplier, 18 * mTagMultiplier, false),
                    Rect(0, 0, 46 * mTagMultiplier, 18 * mTagMultiplier),
                    RectF(
                        (mTagWidth - 46 * mTagMultiplier - 8).toFloat(),
                        mTagHeight - 4.getSp() - mPaint.textSize - 18 * mTagMultiplier,
                        (mTagWidth - 8).toFloat(),
                        mTagHeight - 4.getSp() - mPaint.textSize
                    ),
                    mPaint
                )
                mPaint.setShadowLayer(1F, 1F, 1F, context.getColor(R.color.bg_black_transparent50))
                canvas.drawText(bitName, mTagWidth - mPaint.measureText(bitName) - (mTagMultiplier * 2).getDp(), (mTagHeight - 4.getDp()).toFloat(), mPaint)
                val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + System.currentTimeMillis() + "$.png"
                savedFileName = downloadDir
                // saveBitmap reports no failure, so savedFileName is set even if the PNG could not
                // be written.
                saveBitmap(des, downloadDir)
            }

            if (savedFileName.isEmpty()) return@withContext
            //把文件插入到系统图库
            try {
                // From Android Q on, the copy is written through MediaStore into the DCIM relative
                // path. If that copy fails, the half-created gallery row is deleted so the gallery
                // holds no empty entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val fi = File(savedFileName)
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fi.name)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fi))
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                    // If the resolver returns no Uri, the block is left with savedFileName still
                    // set, so the success toast is still shown.
                    val uri: Uri = BaseApplication.baseAppContext.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        ?: return@withContext
                    try {
                        val oStream = BaseApplication.baseAppContext.contentResolver.openOutputStream(uri)
                        val input = FileInputStream(fi)
                        if (oStream != null) {
                            FileUtils.copy(input, oStream)
                        }
                        input.close()
                        oStream?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BaseApplication.baseAppContext.contentResolver.delete(uri, null, null)
                        savedFileName = ""
                        return@withContext
                    }
                } else {
                    // Before Q the media scanner is pointed at the original source file, and its
                    // completion callback is empty.
                    MediaScannerConnection.scanFile(BaseApplication.baseAppContext,
                        arrayOf(fi.absolutePath),
                        arrayOf(getMimeType(fi))
                    ) { path, uri -> //路径地址和返回的图库地址uri
                    }
                }
                // This broadcast runs on both API branches and names the saved file in the app's
                // Downloads folder.
                val uri: Uri = Uri.fromFile(File(savedFileName))
                BaseApplication.baseAppContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            } catch (e: Exception) {
                e.printStackTrace()
                savedFileName = ""
            }
        }
        // Runs back on the caller's dispatcher after the IO block, so the toast is shown from the
        // coroutine's original context.
        _saveToLocalProgress.postValue(null)
        if (savedFileName.isNotEmpty()) {
            context.toast(context.getString(R.string.download_successful))
        }
    }

    /**
     * Returns without sending or reporting anything when no BLE device is connected. A missing
     * address is replaced by an empty string before send5ASingleFileCommand receives the path and
     * size.
     */
    fun sendFileToDevice(filePath: String, width: Int, height: Int) {
        CLog.d("", "sendFileToDevice")
        val connectBleDevice = DRouter.build(IV2DeviceManager::class.java).getService().getConnectBleDevice() ?: return
        val send2DeviceEntity = Send2DeviceEntity(filePath, width, height)
        val deviceCommandHandler = DRouter.build(IDeviceCommandHandler::class.java).getService()
        deviceCommandHandler.send5ASingleFileCommand(connectBleDevice.ble_address ?: "", send2DeviceEntity)
    }

    /**
     * 下载到相册
     */
    fun downloadToAlbum(context: Context, scrawlResponse: ScrawlResponse, localPath: String) {
        // The local file takes the last path segment of the picture URL as its name. A failed
        // download gives saveToAlbum an empty path, which it then skips.
        val mineGraffiti = scrawlResponse
        val bitName = mineGraffiti.pics.split("/").lastOrNull() ?: System.currentTimeMillis().toString()
        val fileUrl = mineGraffiti.pics
        val localAbsolutePath = "$localPath${File.separator}$bitName"
        val nickname = mineGraffiti.nickname
        CLog.d("MineGraffitiViewModel", "downloadToAlbum $fileUrl $localAbsolutePath $nickname")
        viewModelScope.launch {
            showDialog.postValue(true)
            val downloadManager = DRouter.build(IDownloadManager::class.java).getService()
            saveToAlbum(context, downloadManager.download(fileUrl, localAbsolutePath)?.absolutePath ?: "", nickname ?: "")
            showDialog.postValue(false)
        }
    }

    /**
     * The coordinate file is saved under the app's Documents folder, while the full and compressed
     * pictures go under its Pictures folder, each named after its URL's last path segment.
     */
    fun saveToAppLocal(context: Context, scrawlResponse: ScrawlResponse) {
        viewModelScope.launch {
            val mineGraffiti = scrawlResponse
            val name = mineGraffiti.pics.split("/").lastOrNull() ?: System.currentTimeMillis().toString()
            val coordinateName = mineGraffiti.coordinateUrl.split("/").lastOrNull() ?: "${System.currentTimeMillis()}.txt"
            val compressPicsName = mineGraffiti.compressPics.split("/").lastOrNull() ?: System.currentTimeMillis().toString()
            saveLocal(
                mineGraffiti.coordinateUrl.toString(),
                "${context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath}${File.separator}$coordinateName",
                mineGraffiti.pics.toString(),
                "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}$name",
                mineGraffiti.compressPics.toString(),
                "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}$compressPicsName",
                mineGraffiti.scrawlTitle,
                mineGraffiti.wide,
                mineGraffiti.high,
                mineGraffiti.scrawlType.toString()
            )
        }
    }

    /**
     * Both precondition checks assign errorMessage directly and return before any coroutine
     * starts, so this call is expected on the main thread.
     */
    fun sendToDevice(context: Context, scrawlResponse: ScrawlResponse) {
        if (!DRouter.build(IV2DeviceManager::class.java).getService().hasConnectDevice()) {
            errorMessage.value = "请先连接设备"
            return
        }
        if (scrawlResponse.compressPics.isEmpty()) {
            errorMessage.value = "数据有误：图片地址为空"
            return
        }
        viewModelScope.launch {
            val item = scrawlResponse
            var name: String
            var gifName: String
            name = item.compressPics.split("/").lastOrNull() ?: System.currentTimeMillis().toString()
            val width = item.wide
            val height = item.high
            // The compressed picture is looked up under the app's Pictures folder, the same place
            // saveToAppLocal stores it, so an item saved earlier is not downloaded again.
            val localFilePath = "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}$name"
            if (File(localFilePath).exists()) {//匹配本地文件
                var type: String
                val inputStream = FileInputStream(File(localFilePath))
                val b = ByteArray(1)
                inputStream.read(b)
                type = ToByteArrayUtil.bytesToHexString(b) ?: "89"
                inputStream.close()
                // The first-byte test is the same as in png2Gif: a match sends the local file as
                // is.
                if (type == "47") {
                    sendFileToDevice(localFilePath, width, height)
                } else {
                    // A GIF from an earlier export is looked for in the Downloads folder under the
                    // name's text before its first dot, e.g. "abc.png" gives "abc.gif". It is
                    // reused only if its first byte also passes the test; otherwise the picture is
                    // converted again.
                    gifName = name.split(".")[0] + ".gif"
                    val localFileGifPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + gifName
                    if (File(localFileGifPath).exists()) {
                        val inputStream = FileInputStream(File(localFileGifPath))
                        val b = ByteArray(1)
                        inputStream.read(b)
                        type = ToByteArrayUtil.bytesToHexString(b) ?: "89"
                        inputStream.close()
                        if (type == "47") {
                            sendFileToDevice(localFileGifPath, width, height)
                        } else {
                            png2Gif(Send2DeviceEntity(localFilePath, width, height))
                        }
                    } else {
                        png2Gif(Send2DeviceEntity(localFilePath, width, height))
                    }
                }
            } else {
                // With no local copy, downloadPicture fetches the file to the same path and runs
                // the same convert-and-send path.
                downloadPicture(item.compressPics, localFilePath, width, height)
            }
        }
    }
}
