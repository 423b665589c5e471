/*
 * Runs an activity sign-up in two stages: first every image the user attached in form answers is
 * uploaded, and the returned URLs are written back into those answers; then the answers are
 * serialized into a sign-up request sent through the repository. The outcome reaches observers
 * through activitySignUpResult, and progress through showLoading and the inherited showDialog. A
 * signUpActivity call mutates the ResultEntity objects it receives, so callers see the updated
 * content afterwards.
 */
package com.android.ddat.activity.enroll

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.activitydetail.ActivitySignUpCallback
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.activity.entity.ActivityGroupEntity
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import okhttp3.ResponseBody
import java.net.HttpURLConnection

/**
 * Holds sign-up state for a screen; each signUpActivity call starts its own coroutines in
 * viewModelScope, so they are cancelled with the ViewModel.
 */
class SignUpActivityViewModel : BaseViewModel() {
    /**
     * Created on first use, so a ViewModel that never signs up never builds a repository.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Code 0 with a null message means success; -1 means an exception was thrown; any other code
     * comes from the server body or the HTTP status.
     */
    private val _activitySignUpResult = MutableLiveData<ActivitySignUpCallback>()
    val activitySignUpResult: LiveData<ActivitySignUpCallback> get() = _activitySignUpResult

    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> get() = _showLoading

    fun signUpActivity(
        context: Context,
        activityId: String,
        checkGroup: ActivityGroupEntity,
        userFillFormResultList: List<ResultEntity>,
    ) {
        // The upload and URL mapping run before the request is launched, so the request always
        // carries the URLs gathered here.
        viewModelScope.launch {
            _showLoading.postValue(true)
            // 有图片先上传图片 SelectedImageEntity -> ImageItem -> localPath
            val imageGroups = ArrayList<List<SelectedImageEntity>>().apply {
                // Answers without an image list add nothing.
                userFillFormResultList.forEach {
                    it.imageList?.let { it1 ->
                        this.add(it1)
                    }
                }
            }
            val imageList = imageGroups.flatten()
            val fileList = ArrayList<String>().apply {
                imageList.forEach {
                    // A missing image item still adds an entry, an empty path, so the upload list
                    // has one slot per selected image.
                    val localPath = it.imageItem?.path ?: ""
                    this.add(localPath)
                }
            }

            // The result's pairList is looked up by local path below, so it is expected to map
            // each uploaded path to its remote URL.
            val uploadCallback = DRouter.build(IUploadManager::class.java).getService()
                .uploadFileWithQn(context, fileList)

            CLog.d("SignUpActivityViewModel", "uploadFileWithQn: $uploadCallback")

            // 将imageContent添加到相应的ResultEntity中
            userFillFormResultList.forEach { resultEntity ->
                // 从selectedImages获取imageContent
                val urlList: List<SelectedImageEntity>? = resultEntity.imageList
                // Answers with no images keep whatever content they already had.
                if (!urlList.isNullOrEmpty()) {
                    // Example: images a and b where only a got a URL give content "urlA"; if both
                    // did, "urlA,urlB". Images with no URL are dropped by mapNotNull.
                    val imageContent = urlList.mapNotNull {
                        val localPath = it.imageItem?.path ?: ""
                        CLog.d("SignUpActivityViewModel", "localPath: $localPath")
                        val url = uploadCallback.pairList?.get(localPath)
                        CLog.d("SignUpActivityViewModel", "url: $url")
                        url
                    }
                    CLog.d("SignUpActivityViewModel", "imageContent: $imageContent")
                    resultEntity.content = imageContent.joinToString(separator = ",")
                }
            }

            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // LiveData.value is assigned directly throughout this block, which must happen
                    // on the main thread, hence the Main context.
                    showDialog.value = true
                    // Any exception from building or sending the request, including network
                    // errors, ends up in onFailure instead of crashing the coroutine.
                    runCatching {
                        withContext(Dispatchers.IO) {
                            val resultListToInformationUserJson =
                                formatResultListToInformationUserJson(userFillFormResultList)
                            // A group with no id is sent as an empty string.
                            val req = ActivitySignUpRequest(
                                id = activityId,
                                groupId = checkGroup.groupId ?: "",
                                informationUserJson = resultListToInformationUserJson
                            )
                            // Runs on IO; the response handling switches back to Main so values
                            // can be set directly.
                            val response = mRepo.signUpActivity(req)
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    val body = response.body()
                                    // When a successful response has no body, nothing is posted
                                    // and showLoading is not cleared.
                                    body?.let { it ->
                                        if (it.success) {
                                            AesEncode.desEncrypt(it.result)
                                            _activitySignUpResult.value = ActivitySignUpCallback(0, null)
                                            _showLoading.postValue(false)
                                        } else {
                                            CLog.d("HTTP RESPONSE", it.toString())
                                            _activitySignUpResult.value =
                                                ActivitySignUpCallback(it.code, it.message ?: "")
                                            _showLoading.postValue(false)
                                        }
                                    }

                                } else {
                                    val code = response.code()
                                    // On HTTP 401 only startLogin is called; no result is posted
                                    // and showLoading is left as it was.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == code) {
                                        startLogin()
                                    } else {
                                        // Other HTTP failures report the status code and the
                                        // status message.
                                        _activitySignUpResult.value =
                                            ActivitySignUpCallback(code, response.message() ?: "")
                                        _showLoading.postValue(false)
                                        // The error body is inspected after the result has already
                                        // been posted.
                                        val body: ResponseBody? = response.errorBody()
                                        body?.apply {
                                            if (ResponseHelper.streamMatches(
                                                    this, "it", this@SignUpActivityViewModel, this, "401"
                                                )
                                            ) {
                                                // startLogin runs here only when the value stored
                                                // under "user_info" is not empty.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info", ""
                                                        )
                                                    )
                                                ) {
                                                    this@SignUpActivityViewModel.startLogin()
                                                }
                                            } else {
                                                // Other error bodies are only read out as text.
                                                this@SignUpActivityViewModel.stream2String(this)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }.onFailure {
                        _showLoading.postValue(false)
                        // The failure is reported with code -1 and the exception message, or an
                        // empty string when it has none.
                        _activitySignUpResult.value = ActivitySignUpCallback(-1, it.message ?: "")
                        runCatching {
                            it.message.toString().run {
                                if (contains("Unable to resolve host")) {

                                } else {

                                }
                            }
                        }.onFailure { it1 ->
                            throw it1
                        }
                    }.also {
                        // Runs after both success and failure, so the dialog opened above is
                        // always closed.
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
