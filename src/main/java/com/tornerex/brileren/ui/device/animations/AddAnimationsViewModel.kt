/*
 * Supplies the graffiti lists for an animation picker, either as pages fetched from the server or
 * as a filtered list read from the local database. It also uploads a device file and downloads
 * image pairs. refresh and loadMore dispatch on type: 0 selects server paging driven by the shared
 * pageNo counter, and any other value reloads the whole local list. Results leave only through
 * LiveData: the scrawl list, the local graffiti list, the upload status and downloadSuccess. For
 * correct paging, call refresh before loadMore, because loadMore increments whatever page number
 * the last refresh left behind.
 */
package com.tornerex.brileren.ui.device.animations

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import com.didi.drouter.api.DRouter
import java.io.File

class AddAnimationsViewModel : BaseViewModel() {
    /**
     * The repository is created lazily on first use, so a ViewModel that only reads local graffiti
     * never builds it.
     */
    private val mRepository by lazy { AddAnimationsRepository() }

    private val _deviceFileUploadCallback = MutableLiveData<Int>()
    private val _scrawlListCallback = MutableLiveData<ListCallback<ScrawlResponse>>()

    val scrawlListCallback: LiveData<ListCallback<ScrawlResponse>> get() = _scrawlListCallback

    /**
     * Holds the last server page requested. refreshScrawlList resets it and loadMoreScrawlList
     * advances it.
     */
    private var pageNo = 1

    private fun refreshScrawlList(maxWidth: String, maxHeight: String, isGroup: Boolean) {
        pageNo = 1
        scrawlPage(maxWidth, maxHeight, pageNo,isGroup)
    }

    private fun loadMoreScrawlList(maxWidth: String, maxHeight: String, isGroup: Boolean) {
        // The pre-increment updates the field before the request is made, so right after a refresh
        // at page 1 the first loadMore asks for page 2.
        scrawlPage(maxWidth, maxHeight, ++pageNo,isGroup)
    }

    /**
     * On success the observer receives num, and both failure callbacks post -1. Because -1 acts as
     * the failure value, num should never be -1.
     */
    fun deviceFileSave(file: MultipartBody.Part, deviceId: String,num:Int) {
        launchWithCompose(
            {
                mRepository.deviceFileSave(file, deviceId,num)
            }, {
                _deviceFileUploadCallback.value = num
            }, {
                _deviceFileUploadCallback.value = -1
            }, {
                _deviceFileUploadCallback.value = -1
            },
            isShowDialog = true
        )
    }

    /**
     * Returns the mutable instance itself, not the read-only LiveData view.
     */
    fun getDeviceFileUploadCallback(): MutableLiveData<Int> {
        return _deviceFileUploadCallback
    }

    fun loadMore(type: Int, maxWidth: String, maxHeight: String, isGroup: Boolean) {
        when (type) {
            0 -> {
                loadMoreScrawlList(maxWidth, maxHeight,isGroup)
            }
            else -> {
                // Local data is not paged, so loading more reloads and re-filters the full table.
                loadLocalGraffiti(maxWidth, maxHeight,isGroup)
            }
        }
    }

    fun refresh(type: Int, maxWidth: String, maxHeight: String, isGroup: Boolean) {
        when (type) {
            0 -> {
                refreshScrawlList(maxWidth, maxHeight,isGroup)
            }
            else -> {
                loadLocalGraffiti(maxWidth, maxHeight,isGroup)
            }
        }
    }

    /**
     * The pageNo parameter shadows the field, so a direct call with any page number leaves the
     * paging counter unchanged.
     */
    fun scrawlPage(maxWidth: String, maxHeight: String, pageNo: Int, isGroup: Boolean) {
        val userRequestBody = if (isGroup) {
            // In the group case the pixel string puts height first, so maxHeight "16" and maxWidth
            // "32" give "16x32".
            PaggingScrawRequestBody(category = 4, forGroup = 1, pixel = maxHeight + "x" + maxWidth, pageNum = pageNo, pageSize = 20)
        } else {
            PaggingScrawRequestBody(category = 4, forGroup = 1, maxHigh = maxHeight, maxWith = maxWidth, pageNum = pageNo, pageSize = 20)
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                val showDialog = false
                if (showDialog) this@AddAnimationsViewModel.showDialog.value = true
                try {
                    // The request runs on the IO dispatcher, and the handling code switches back
                    // to Main because LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.scrawlPage(userRequestBody)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    if (body.success) {
                                        val result = ResponseHelper.parseResult(body, ScrawlPaggingResponse::class.java) as? ScrawlPaggingResponse
                                        val scrawlList = result?.records ?: emptyList()
                                        // The first flag is true only for page 1. The second is
                                        // true when the page holds fewer than 20 records, so 12
                                        // records gives true and 20 gives false.
                                        _scrawlListCallback.value = ListCallback(userRequestBody.pageNum == 1, scrawlList.size < userRequestBody.pageSize, scrawlList)
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // When the error body mentions 401, the login screen opens
                                        // only if stored "user_info" data exists; otherwise only
                                        // the message is shown.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    val message = e.message
                    // A null message turns into the text "null", which does not match, so the null
                    // message goes to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = message
                    } else {
                        errorMessage.value = message
                    }
                }
                if (showDialog) this@AddAnimationsViewModel.showDialog.value = false
            }
        }
    }

    private val _graffitiListCallback = MutableLiveData<ListCallback<GraffitiEntity>>()
    val graffitiLListCallback: LiveData<ListCallback<GraffitiEntity>> = _graffitiListCallback

    private fun loadLocalGraffiti(maxWidth: String, maxHeight: String, isGroup: Boolean) {
        // The database read runs on IO, which is why the result is delivered with postValue
        // instead of value.
        viewModelScope.launch(Dispatchers.IO) {
            val graffiti = AppDatabase.getInstance().graffitiDao.getAll()
            var  filter=if (isGroup) {
                // Group mode keeps only exact size matches, while the other mode keeps everything
                // that fits within the bounds. toInt throws if either size string is not numeric.
                graffiti.filter { it.width == maxWidth.toInt() && it.height==maxHeight.toInt() }
            }else{
                graffiti.filter { it.width  <= maxWidth.toInt() && it.height <= maxHeight.toInt() }
            }
            // closest size to the requested one first
            filter= filter.sortedBy {
                // For a request of width 32 and height 16, an entry of 16x16 scores 16 and one of
                // 32x8 scores 8, so the 32x8 entry comes first.
                kotlin.math.abs(it.width - maxWidth.toInt()) + kotlin.math.abs(it.height - maxHeight.toInt())
            }
            // Both flags are true because the whole list is delivered in one emission.
            _graffitiListCallback.postValue(ListCallback(true, true, filter))
        }
    }





    var downloadSuccess: MutableLiveData<GraffitiEntity> = MutableLiveData()

    /**
     * Width and height default to 16 when the caller does not pass them.
     */
    fun downloadPicture(compressFileImageUrl: String, compressFileLocalPath: String,imageUrl:String,imageLocalPath:String,width: Int = 16,height: Int = 16) {
        CLog.d("AddAnimationsViewModel", "downloadPicture")
        CLog.d("AddAnimationsViewModel", "fileUrl " + compressFileImageUrl)
        CLog.d("AddAnimationsViewModel", "localPath " + compressFileLocalPath)
        viewModelScope.launch {
            showDialog.postValue(true)
            // The two downloads run one after the other, so the second one is attempted even if
            // the first returns null.
            val downloadFile: File? = (DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager).download(compressFileImageUrl, compressFileLocalPath)
            val downloadColordFile: File? =(DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager).download(imageUrl,imageLocalPath)
            // Both fields hold local paths: compressPath is the compressed file and picturePath is the
            // second download's local path.
            if (downloadFile != null && downloadColordFile != null) {
                // An entity is emitted only when both files were obtained. On a failure nothing is
                // posted, but the dialog is still hidden afterwards.
                downloadSuccess.value =GraffitiEntity(
                    compressPath = compressFileLocalPath,
                    picturePath = imageLocalPath,
                    width = width,
                    height = height
                )
            }
            showDialog.postValue(false)
        }
    }

}
