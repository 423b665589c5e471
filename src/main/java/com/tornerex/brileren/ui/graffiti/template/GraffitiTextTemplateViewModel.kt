/*
 * Prepares a text template for display and announces the outcome through the
 * graffitiDownloadResult LiveData. downloadTextTemplate loads the template's font into the shared
 * fontMap and makes sure its coordinate JSON exists under the given directory. It then stores the
 * template in the local database and posts a GraffitiDownloadResult. Without a network connection
 * it skips all of this and posts a result at once, using a cached font or the default one. Font
 * loading is serialized by fontMutex, and BaseViewModel's showDialog is switched on and off around
 * the work unless the call is silent.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.graphics.Typeface
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.Base64Utils
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.data.bean.database.GraffitiCache
import com.tornerex.brileren.data.bean.response.TextTemplateEntity
import com.tornerex.brileren.data.database.dao.GraffitiCacheDao
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationRepository
import com.tornerex.brileren.ui.graffiti.entity.GraffitiDownloadResult
import com.tornerex.brileren.ui.graffiti.font.FontManager
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.FileUtils
import com.ixdarex.czh.common.data.database.AppDatabase
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class GraffitiTextTemplateViewModel : BaseViewModel() {
    private val mRepository by lazy { GraffitiAnimationRepository() }
    private val graffitiCacheDao: GraffitiCacheDao by lazy { AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao }
    /**
     * Keyed by calligraphyName; a concurrent map lets the offline branch and result building read
     * it outside fontMutex while another coroutine writes. Entries are never removed here.
     */
    val fontMap: MutableMap<String, Typeface> = ConcurrentHashMap()
    private val fontMutex = Mutex()

    private val _graffitiDownloadResult = MutableLiveData<GraffitiDownloadResult>()
    val graffitiDownloadResult: LiveData<GraffitiDownloadResult> get() = _graffitiDownloadResult

    private suspend fun downloadToBase64(
        fileUrl: String,
        localPath: String
    ): Pair<File, String> {
        return withContext(Dispatchers.Default) {
            Log.d(TAG, "downloadFont fileUrl $fileUrl localPath $localPath")
            val body = mRepository.suspendDownloadFile(fileUrl)
            val base64 = Base64Utils.encode(body.bytes())
            val bytes = base64.toByteArray()
            Log.d(TAG, "downloadFont writeSDFromInput fileUrl $fileUrl localPath $localPath")
            Pair(File(localPath).apply { parentFile?.mkdirs(); writeBytes(bytes) }, base64)
        }
    }

    /**
     * Reads the whole response body into memory, creates missing parent directories, then
     * overwrites the file at localPath; any download or write failure propagates to the caller.
     */
    private suspend fun downloadToFile(
        fileUrl: String,
        localPath: String
    ): File {
        return withContext(Dispatchers.Default) {
            Log.d(TAG, "downloadFont fileUrl $fileUrl localPath $localPath")
            val body = mRepository.suspendDownloadFile(fileUrl)
            val bytes = body.bytes()
            Log.d(TAG, "downloadFont writeSDFromInput fileUrl $fileUrl localPath $localPath")
            File(localPath).apply { parentFile?.mkdirs(); writeBytes(bytes) }
        }
    }

    private fun isNetConnected(): Boolean {
        return NetWorkUtils.isNetConnected(AppApplication.appContext)
    }

    fun downloadTextTemplate(
        dir: String,
        textTemplateEntity: TextTemplateEntity,
        isSilence: Boolean = false
    ) {
        // The name joins id and updateTime, so id "a7" with updateTime "5" gives "a75.json"; a new
        // updateTime yields a new name and so a fresh download.
        val tempJsonName = textTemplateEntity.id.plus(textTemplateEntity.updateTime).plus(".json")
        val tempJsonPath = dir.plus(File.separator).plus(tempJsonName)

        // Offline, the result is posted without checking that the JSON file exists, and the
        // typeface falls back to FontManager's default when the font was never loaded.
        if (!isNetConnected()) {
            val graffitiDownloadResult = GraffitiDownloadResult(
                textTemplateEntity = textTemplateEntity,
                fontName = textTemplateEntity.calligraphyName,
                fontTypeface = fontMap[textTemplateEntity.calligraphyName] ?: FontManager.INSTANCE.DEFAULT_FONT,
                jsonName = tempJsonName,
                jsonPath = tempJsonPath
            )
            _graffitiDownloadResult.postValue(graffitiDownloadResult)
            return
        }

        // Any exception in the launched work is logged and the dialog is hidden, but no result is
        // posted for that call.
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Log.e(TAG, "downloadTextTemplate failed", e)
            if (!isSilence) {
                showDialog.postValue(false)
            }
        }) {
            if (!isSilence) {
                showDialog.postValue(true)
            }

            // The lock is held across the font download, so a second call for the same calligraphy
            // name waits and then finds the key already present.
            fontMutex.withLock {
                if (!fontMap.containsKey(textTemplateEntity.calligraphyName)) {
                    val fontPath = dir.plus(File.separator).plus(textTemplateEntity.calligraphyName)
                        .plus(".ttf")
                    // A matching .ttf file in dir is used before falling back to FontManager's
                    // network download.
                    if (FileUtils.isFileExists(fontPath)) {
                        fontMap[textTemplateEntity.calligraphyName] =
                            Typeface.createFromFile(File(fontPath))
                    } else {
                        fontMap[textTemplateEntity.calligraphyName] = FontManager.INSTANCE.downloadFont(
                            textTemplateEntity.calligraphyUrl,
                            textTemplateEntity.calligraphyName
                        )
                    }
                }
            }

            // The coordinate file is fetched only when it is not on disk yet.
            if (!FileUtils.isFileExists(tempJsonPath)) {
                downloadToFile(textTemplateEntity.coordinateUrl, tempJsonPath)
            }
            // Set before serialization below, so the cached JSON content records the local
            // coordinate file path.
            textTemplateEntity.localPath = tempJsonPath

            // Looking up the existing row by id lets its object be reused and updated; otherwise a
            // new GraffitiCache is filled in.
            val list = graffitiCacheDao.queryTextTemplate(listOf(textTemplateEntity.id))
            // Fire-and-forget preload of the template picture into Glide's cache; its outcome does
            // not affect the result.
            Glide.with(AppApplication.appContext).asFile().load(textTemplateEntity.pic).preload()
            (list.find { it.relationId == textTemplateEntity.id } ?: GraffitiCache()).also { graffitiCache ->
                graffitiCache.content = JsonUtils.toJson(textTemplateEntity)
                graffitiCache.relationId = textTemplateEntity.id
                graffitiCache.type = "1"
            }.let {
                AppDatabase.getInstance(AppApplication.appContext).graffitiCacheDao.insert(it)
            }
            val graffitiDownloadResult = GraffitiDownloadResult(
                textTemplateEntity = textTemplateEntity,
                fontName = textTemplateEntity.calligraphyName,
                fontTypeface = fontMap[textTemplateEntity.calligraphyName] ?: FontManager.INSTANCE.DEFAULT_FONT,
                jsonName = tempJsonName,
                jsonPath = tempJsonPath
            )
            // postValue is used because this runs on an IO thread rather than the main thread.
            _graffitiDownloadResult.postValue(graffitiDownloadResult)
            if (!isSilence) {
                showDialog.postValue(false)
            }
        }
    }

    companion object {
        private const val TAG = "GraffitiTextTemplateViewModel"
    }
}
