/*
 * Publishes a user's dynamic post and loads recommended topics for the publishing screen. For
 * images, it uploads the local files and joins the returned URLs into the request. For a video, it
 * first grabs a frame as a JPEG cover (createVideoImage, then saveBitmap) and uploads the video
 * and cover together; either way addDynamic then sends the request through the repository.
 * _uploadEnableState is the shared gate: it is set false when publishing starts and set back to
 * true on each outcome handled below. Results reach the UI through LiveData and through a
 * "create_dynamic" event on LiveEventBus, while fetchRecommendTopicList is a separate path that
 * only feeds the topic list.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.android.ddat.activityexport.entity.AddressCoordinate
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.CreateDynamicEvent
import com.android.ddat.upload.export.IUploadManager
import com.android.ddat.upload.export.UploadCallback
import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.AddDynamicRequestBody
import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.brileren.ui.founds.carlife.dynamic.DynamicRepository
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Error text, dialogs and login redirects go through members inherited from BaseViewModel
 * (errorMessage, showDialog, showContextDialog, noNetworkMessage, startLogin, stream2String), so
 * every failure path reports through those.
 */
class ReleaseDynamicViewModel : BaseViewModel() {
    /**
     * Posts the finished request; the topic list comes from mRepo instead.
     */
    private val mRepository by lazy {
        ReleaseDynamicRepository()
    }
    private val mRepo by lazy {
        DynamicRepository()
    }

    /**
     * Starts true so the screen can publish right away; it reads false while an upload or post is
     * in flight.
     */
    private val _uploadEnableState = MutableLiveData<Boolean>(true)
    private val uploadState: LiveData<Boolean> = _uploadEnableState

    /**
     * Receives the parsed task result of a successful post, which may be null when parsing or the
     * cast fails.
     */
    private val _dynamicPublishTaskResult = MutableLiveData<TaskFinishResponse>()
    private val dynamicPublishTaskResult: LiveData<TaskFinishResponse> = _dynamicPublishTaskResult

    /**
     * Holds at most three shuffled topics, each flagged as recommended before it is posted.
     */
    private val _recommendTopicList: MutableLiveData<ListCallback<DynamicTopicResponse>> =
        MutableLiveData<ListCallback<DynamicTopicResponse>>()
    private val recommendTopicList: LiveData<ListCallback<DynamicTopicResponse>> = _recommendTopicList


    /**
     * Returns at once after launching a coroutine, so callers cannot wait for the post to finish.
     * The request runs on IO, and each result is handled back on Main, because the .value setters
     * below are only legal on the main thread.
     */
    private fun addDynamic(
        req: AddDynamicRequestBody
    ) {
        // postValue is used here because the caller's thread is not fixed.
        _uploadEnableState.postValue(false)

        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.addDynamic(req)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    if (it.success) {
                                        // as? yields null instead of throwing, and that null is
                                        // still stored as the task result.
                                        val taskFinishResponse =
                                            ResponseHelper.parseResult(
                                                it,
                                                TaskFinishResponse::class.java
                                            ) as? TaskFinishResponse
                                        _dynamicPublishTaskResult.value = taskFinishResponse
                                        _uploadEnableState.postValue(true)
                                        // The logged-in user id and the request's activityId are
                                        // broadcast on "create_dynamic", so other screens can
                                        // react to the new post without polling.
                                        val userId =
                                            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                                        val createDynamicEvent = CreateDynamicEvent(
                                            userId,
                                            req.activityId
                                        )
                                        LiveEventBus.get<CreateDynamicEvent>("create_dynamic")
                                            .post(createDynamicEvent)
                                    } else {
                                        // The HTTP call worked, but the server flagged failure;
                                        // its message becomes the error and publishing is
                                        // re-enabled.
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        _uploadEnableState.postValue(true)
                                    }
                                }
                            } else {
                                val code = response.code()
                                // A real HTTP 401 always opens the login flow. Other codes fall
                                // through to a text search of the error body.
                                when (code) {
                                    401 -> {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                        _uploadEnableState.postValue(true)
                                    }

                                    else -> {
                                        response.errorBody()?.let {
                                            val errorText = stream2String(it)
                                            // This is a substring match, so any body mentioning
                                            // "401" counts. Login is opened only when user_info is
                                            // stored, but the login prompt is shown either way.
                                            if (errorText.contains("401")) {
                                                val string = DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                                if (!TextUtils.isEmpty(string)) {
                                                    errorMessage.value = "请先登录"
                                                    _uploadEnableState.postValue(true)
                                                    startLogin()
                                                } else {
                                                    errorMessage.value = "请先登录"
                                                    _uploadEnableState.postValue(true)
                                                }
                                            } else {
                                                errorMessage.value = errorText
                                                _uploadEnableState.postValue(true)
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Both branches do the same thing: the raw exception message is shown and
                    // publishing is re-enabled.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value =
                            e.message
                        _uploadEnableState.postValue(true)
                    } else {
                        errorMessage.value =
                            e.message
                        _uploadEnableState.postValue(true)
                    }
                } finally {
                    // Runs even after an exception, so the progress dialog never stays open.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * 生成视频封面图，并保存为本地图片
     * @param path String 视频文件的本地路径
     * @param context Context 上下文对象
     * @return String? 保存图片的文件路径
     */
    private suspend fun createVideoImage(path: String, context: Context): String? =
        withContext(Dispatchers.IO) {
            // Returns a local JPEG path for the video's cover frame, or null when no frame or no
            // file could be produced.
            val media = MediaMetadataRetriever()
            var imagePath: String = ""
            val bitmap: Bitmap = try {
                media.setDataSource(path)
                // With no timestamp, the retriever picks a representative frame of its own
                // choosing.
                media.getFrameAtTime()
            } finally {
                // The retriever is released before the null check. It is also released when
                // setDataSource throws, in which case the exception propagates to the caller.
                media.release()
            } ?: return@withContext null
            // The app-specific Downloads directory is used, and the millisecond timestamp keeps
            // names distinct, e.g. "1700000000000video.jpeg".
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).let {
                imagePath =
                    it?.absolutePath + File.separator + "${System.currentTimeMillis()}video.jpeg"
            }
            saveBitmap(
                bitmap, imagePath, 100
            )
            // Checks the file, not the compress result, so a failed or deleted write yields null.
            if (File(imagePath).exists()) imagePath else null
        }

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100) to bitName, replacing any
     * existing file. Errors are swallowed, so the caller has to check the file itself.
     */
    private suspend fun saveBitmap(
        bitmap: Bitmap, bitName: String, quality: Int
    ) {
        withContext(Dispatchers.IO) {
            val file: File = File(bitName)
            // Removes a stale image first, so an old file is never mistaken for a fresh result.
            if (file.exists()) {
                file.delete()
            }
            try {
                FileOutputStream(file).use { out ->
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                        // Flushes only when compression succeeded; use closes the stream in every
                        // case.
                        out.flush()
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                // Deletes a partially written file so the existence check in createVideoImage
                // fails.
                file.delete()
            }
        }
    }


    /**
     * Entry point for publishing. For images, every path in localImagePathList is uploaded; for
     * video, only the first entry is used, as the video file.
     */
    fun addDynamicPost(
        context: Context,
        localImagePathList: List<String>,
        width: Int,
        height: Int,
        isVideo: Boolean,
        title: String,
        content: String,
        activityId: String? = null,
        clubId: String? = null,
        topicList: String? = null,
        addressCoordinate: AddressCoordinate? = null,
        address: String? = null,
        cityCode: String? = null,
        isEveryoneSee: Int = 0,
        isReview: String? = null
    ) {
        viewModelScope.launch {
            // Shows a "don't quit" uploading dialog; it is replaced by the cancel string only if
            // this coroutine catches an error.
            showContextDialog.postValue(R.string.str_uploading_dont_quit)
            _uploadEnableState.postValue(false)
            val type: String = if (isVideo) "video" else "image"
            // For example, width 1080 and height 1920 give "1080x1920".
            val sizeString = "$width" + "x" + "$height"
            val addDynamicRequestBody = AddDynamicRequestBody(
                title = title,
                content = content,
                dynamicType = type,
                isEveryoneSee = isEveryoneSee,
                topic = topicList,
                activityId = activityId,
                clubId = clubId,
                isReview = isReview,
                cityCode = cityCode,
                compressPicSize = sizeString,
                address = address,
                addressCoordinate = addressCoordinate
            )
            try {
            val uploadManager = DRouter.build(IUploadManager::class.java).getService()
            if (!isVideo) {
                val uploadResponse: UploadCallback =
                    uploadManager.uploadFileWithQn(context, localImagePathList)
                // Upload results are joined in the map's value order, e.g. "u1,u2". A null
                // pairList leaves pics null, and the same string fills both pics and compressPics.
                val pics = uploadResponse.pairList?.values?.joinToString(separator = ",")
                addDynamicRequestBody.pics = pics
                addDynamicRequestBody.compressPics = pics
                addDynamic(addDynamicRequestBody)
            } else {
                // first() throws on an empty list; the catch below then re-enables publishing.
                val imagePath = localImagePathList.first()
                // Without a cover, an empty path is passed so the video upload still proceeds.
                val videoCover = createVideoImage(path = imagePath, context = context) ?: ""
                val videoUploadResponse: UploadCallback =
                    DRouter.build(IUploadManager::class.java).getService()
                        .uploadVideoWithQn(videoPath = imagePath, imagePath = videoCover)
                CLog.d("ReleaseDynamicViewModel", "response: $videoUploadResponse")
                // The video URL goes to video, while the returned image URL lists fill pics and
                // compressPics separately.
                addDynamicRequestBody.video = videoUploadResponse.videoUrl
                addDynamicRequestBody.pics =
                    videoUploadResponse.urlList?.joinToString(separator = ",")
                addDynamicRequestBody.compressPics =
                    videoUploadResponse.compressUrlList?.joinToString(separator = ",")
                addDynamic(addDynamicRequestBody)
            }
            } catch (e: Throwable) {
                // A failed upload throws UploadException without a message; the screen's
                // observer reads a posted message as non-null.
                e.message?.let { errorMessage.postValue(it) }
                // Only failures thrown before addDynamic starts land here; addDynamic handles its
                // own errors.
                _uploadEnableState.postValue(true)
                showContextDialog.postValue(R.string.str_loading_cancel)
            }
        }
    }

    /**
     * The getters expose read-only views, so only this class can change the values.
     */
    fun getDynamicPublishTaskResult(): LiveData<TaskFinishResponse> {
        return dynamicPublishTaskResult
    }

    fun getRecommendTopicList(): LiveData<ListCallback<DynamicTopicResponse>> {
        return recommendTopicList
    }

    fun getUploadState(): LiveData<Boolean> {
        return uploadState
    }

    /**
     * Without a network connection, no request is made and only noNetworkMessage is set.
     */
    fun fetchRecommendTopicList() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.recommendTopicList()
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let {
                                        if (it.success) {
                                            val topicList =
                                                ResponseHelper.parseResultList(
                                                    it,
                                                    DynamicTopicResponse::class.java
                                                )
                                            val responses = topicList ?: emptyList()
                                            // Random order each time: 10 topics give 3 random
                                            // ones, and 2 topics give both.
                                            val recommendList = responses.shuffled().take(3)
                                            recommendList.forEach {
                                                it.isRecommend = true
                                            }
                                            // The result is posted with both ListCallback flags
                                            // set to true.
                                            _recommendTopicList.postValue(
                                                ListCallback(
                                                    true, true, recommendList
                                                )
                                            )
                                        } else {
                                            errorMessage.value = it.message.toString()
                                            showContextDialog.postValue(R.string.str_loading_cancel)
                                        }
                                    }
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Unlike addDynamic, login is started only when user_info
                                        // is stored, while the login prompt is always set.
                                        if (errorText.contains("401")) {
                                            val string = DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                            if (!TextUtils.isEmpty(string)) {
                                                startLogin()
                                            }
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                        showContextDialog.postValue(R.string.str_loading_cancel)
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Host-resolution failures go to noNetworkMessage and leave the context
                        // dialog unchanged. Other errors set errorMessage and switch the dialog to
                        // the cancel string.
                        if (e.message.toString().contains("Unable to resolve host")) {
                            noNetworkMessage.value = e.message
                        } else {
                            errorMessage.value = e.message
                            showContextDialog.postValue(R.string.str_loading_cancel)
                        }
                    }

                }
            }
        }
    }
}
