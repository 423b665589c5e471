/*
 * Renders a graffiti text template into preview frames and a GIF for a device, and loads or
 * downloads template text files. createNewGif runs createGif on the IO dispatcher. createGif turns
 * the template into full-size bitmaps kept in smallBitmapList, posts 80dp-high scaled copies for
 * preview, and posts the parsed TempInfo. checkAndSendToDevice reads that list and the posted
 * speed, so it encodes a new GIF only after createGif has filled the list; otherwise it reports
 * the cached compressed picture path. downloadTxtAndUseTemplate and loadTxt parse template text
 * files and report results through LiveData.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import java.io.File
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.TxtDownloadCallback
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.tornerex.brileren.ui.graffiti.tools.Transform
import com.tornerex.brileren.ui.graffiti.tools.entity.TempInfo
import com.tornerex.brileren.ui.personal.gallery.GraffitiTxtParseCallback
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

class TemplateScrawlViewModel : BaseViewModel() {
    private val _newSmallGifPath = MutableLiveData<String>()
    private val _bitmapList = MutableLiveData<List<Bitmap>>()
    private val _graffitiTxtEntityParseResult = MutableLiveData<TempInfo>()
    /**
     * Full-size frames from the latest createGif run, written on the IO dispatcher and read by
     * checkAndSendToDevice; each run clears and refills it, so a run that yields no frames leaves
     * it empty.
     */
    private val smallBitmapList: MutableList<Bitmap> = mutableListOf()
    private val _showLoading = MutableLiveData<Boolean>()
    private val txtDownloadSuccess: LiveData<TxtDownloadCallback>
    private val _txtDownloadSuccess = MutableLiveData<TxtDownloadCallback>()
    private val downloadProgress: LiveData<Boolean>
    private val _downloadProgress = MutableLiveData<Boolean>()
    private val _graffitiTxtEntityParseCallback = MutableLiveData<GraffitiTxtParseCallback>()

    /**
     * The read-only views are bound to their mutable backing fields once here, and the getters
     * below return them.
     */
    init {
        txtDownloadSuccess = _txtDownloadSuccess
        downloadProgress = _downloadProgress
    }

    private suspend fun createGif(context: Context, graffitiTxtEntity: GraffitiTxtEntity?) {
        // A null entity returns before the loading flag is set, so nothing is posted at all.
        if (graffitiTxtEntity == null) {
            return
        }
        withContext(Dispatchers.IO) {
            _showLoading.postValue(true)
            FontManager.INSTANCE.loadLocalFonts()
            val fontMap = FontManager.INSTANCE.fontMap
            CLog.d("PPTing", "1")
            val tempInfo =
                Transform.transformGraffitiTxtEntityToTempInfo(context, graffitiTxtEntity, fontMap)
            // A null TempInfo yields an empty frame list, so the preview list posted below is also
            // empty.
            val bitmapList = tempInfo?.transformToBitmapListWithTextData() ?: emptyList()
            CLog.d("PPTing", "2")
            val col = graffitiTxtEntity.col
            val row = graffitiTxtEntity.row

            smallBitmapList.clear()
            smallBitmapList.addAll(bitmapList)
            val smallList = ArrayList<Bitmap>(bitmapList.size)
            for (bitmap in bitmapList) {
                // Preview frames are 80dp high, width follows the col/row ratio
                val width = (80 * col / row)
                // Multiplying by 1.dp converts the dp sizes to pixels; false disables filtering
                // when scaling.
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1.dp * width, 1.dp * 80, false)
                smallList.add(scaledBitmap)
            }
            CLog.d("PPTing", "4")
            CLog.d("PPTing", "5")
            _bitmapList.postValue(smallList)
            _showLoading.postValue(false)
            _graffitiTxtEntityParseResult.postValue(tempInfo)
            CLog.d("PPTing", "6")
        }
    }

    fun checkAndSendToDevice(context: Context, mScrawlResponse: ScrawlResponse) {
        val cacheCompressPicturePath =
            mScrawlResponse.cacheCompressPicturePath(context)
        val newSmallGifPath: String
        if (smallBitmapList.isNotEmpty()) {
            // Speed comes from the last posted parse result, defaulting to 1.0, and toInt
            // truncates it, so 2.7 becomes 2.
            val speed = getGraffitiTxtEntityParseResult().value?.speed ?: 1.0
            val gifSpeed = speed.toInt()
            // The GIF is encoded at the response's own dimensions from the full-size frames, not
            // at the preview size.
            val width = mScrawlResponse.wide
            val height = mScrawlResponse.high
            // The timestamp suffix gives each export a distinct file name; replace acts on every
            // ".gif" occurrence in the path.
            newSmallGifPath =
                cacheCompressPicturePath.replace(".gif", "_${System.currentTimeMillis()}.gif")
            GifEncoderUtils.saveGif(
                newSmallGifPath,
                gifSpeed,
                width,
                height,
                smallBitmapList
            )
            CLog.d("PPTing", "3")
            _newSmallGifPath.postValue(newSmallGifPath)
        } else {
            // With no frames the cached compressed picture path is reported unchanged, so
            // observers always receive a path.
            newSmallGifPath = cacheCompressPicturePath
            _newSmallGifPath.postValue(newSmallGifPath)
        }
    }


    fun createNewGif(context: Context, graffitiTxtEntity: GraffitiTxtEntity?) {
        viewModelScope.launch {
            createGif(context, graffitiTxtEntity)
        }
    }

    /**
     * Downloads the template text to cacheTxtPath, parses it, and reports the result together with
     * the given response; the progress flag is set to true before the download and to false after
     * parsing.
     */
    fun downloadTxtAndUseTemplate(
        coordinateUrl: String,
        cacheTxtPath: String,
        scrawlResponse: ScrawlResponse
    ) {
        _downloadProgress.postValue(true)
        viewModelScope.launch {
            _downloadProgress.postValue(true)
            with(
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            ) {
                this.download(coordinateUrl, cacheTxtPath)
                val parseTxt = Transform.parseTxt(cacheTxtPath)
                // viewModelScope runs on the main dispatcher, so value is set directly here
                // instead of being posted.
                _txtDownloadSuccess.value = TxtDownloadCallback(
                    "",
                    scrawlResponse,
                    parseTxt
                )
                _downloadProgress.postValue(false)
            }
        }
    }

    fun getShowLoading(): LiveData<Boolean> {
        return _showLoading
    }

    fun getBitmapList(): LiveData<List<Bitmap>> {
        return _bitmapList
    }

    fun getNewSmallGifPath(): LiveData<String> {
        return _newSmallGifPath
    }

    fun getGraffitiTxtEntityParseResult(): LiveData<TempInfo> {
        return _graffitiTxtEntityParseResult
    }

    fun getTxtDownloadSuccess(): LiveData<TxtDownloadCallback> {
        return txtDownloadSuccess
    }

    fun getDownloadProgress(): LiveData<Boolean> {
        return downloadProgress
    }


    fun getGraffitiTxtEntityParseCallback(): LiveData<GraffitiTxtParseCallback> {
        return _graffitiTxtEntityParseCallback
    }


    /**
     * Parses a local template file on the IO dispatcher: an empty path and a missing file both
     * post a null result with the same message, while success posts the parsed result with an
     * empty message.
     */
    fun loadTxt(localPath: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (TextUtils.isEmpty(localPath)) {
                    _graffitiTxtEntityParseCallback.postValue(
                        GraffitiTxtParseCallback(
                            null,
                            "模板文件不存在"
                        )
                    )
                    return@withContext
                }
                if (File(localPath).exists()) {
                    val parseTxt = Transform.parseTxt(localPath)
                    _graffitiTxtEntityParseCallback.postValue(
                        GraffitiTxtParseCallback(
                            parseTxt,
                            ""
                        )
                    )
                } else {
                    _graffitiTxtEntityParseCallback.postValue(
                        GraffitiTxtParseCallback(
                            null,
                            "模板文件不存在"
                        )
                    )
                }
            }
        }
    }
}
