/*
 * Downloads three remote files of a scrawl (coordinates, compressed picture and full picture) to
 * local paths, then saves those local paths in the app database as a GraffitiEntity. saveLocal
 * runs the whole job in viewModelScope, calling downloadToFile for each file in turn and inserting
 * the row only after all three succeed. showDialog is set to true at the start and back to false
 * on both the success and the failure path. A successful save is announced on LiveEventBus as
 * "refresh_local" and through saveResult.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.File

class ScrawlSaveViewModel : BaseViewModel() {

    private val mRepository by lazy {
        ScrawlDetailRepository()
    }

    /**
     * Reads the whole response body into memory, creates any missing parent directories and
     * overwrites localPath. Any network or IO exception reaches the caller.
     */
    private suspend fun downloadToFile(fileUrl: String, localPath: String): File? {
        return withContext(Dispatchers.Default) {
            val body: ResponseBody = mRepository.downloadFile2(fileUrl)
            val bytes = body.bytes()
            // Writes the downloaded bytes to localPath
            File(localPath).apply { parentFile?.mkdirs(); writeBytes(bytes) }
        }
    }

    private val _saveResult = MutableLiveData<GraffitiEntity>()
    val saveResult: LiveData<GraffitiEntity> get() = _saveResult
    fun saveLocal(
        coordinateUrl: String,
        localCoordinateUrl: String,
        pics: String,
        localPics: String,
        compressPics: String,
        localCompressPics: String,
        name: String,
        width: Int,
        height: Int,
        isFrame: Int = 0
    ) {
        CLog.d("ScrawlDetailViewModel", "saveLocal coordinateUrl $coordinateUrl")
        CLog.d("ScrawlDetailViewModel", "saveLocal localCoordinateUrl $localCoordinateUrl")
        viewModelScope.launch {
            showDialog.postValue(true)
            try {
                // The downloads run one after another, so the first exception skips the remaining
                // downloads and the database insert.
                downloadToFile(coordinateUrl, localCoordinateUrl)
                downloadToFile(compressPics, localCompressPics)
                downloadToFile(pics, localPics)
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine still stops when viewModelScope is
                // cleared, instead of being logged as a failed download.
                if (e is CancellationException) throw e
                CLog.d("ScrawlDetailViewModel", "saveLocal download failed ${e.message}")
                showDialog.postValue(false)
                return@launch
            }
            // The row stores the local paths, not the remote URLs, so it points at the files just
            // written.
            val graffitiEntity =
                GraffitiEntity(
                    null,
                    name,
                    localPics,
                    localCompressPics,
                    localCoordinateUrl,
                    null,
                    width,
                    height,
                    isFrame,
                    false
                )
            AppDatabase.getInstance(BaseApplication.baseAppContext).graffitiDao.insert(graffitiEntity)
            LiveEventBus.get<String>("refresh_local").post("refresh_local")
            _saveResult.postValue(graffitiEntity)
            showDialog.postValue(false)
        }
    }
}
