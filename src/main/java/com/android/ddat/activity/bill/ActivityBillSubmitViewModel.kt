/*
 * Submits an activity bill: it uploads the picked local images, merges them with images that
 * already have URLs, and sends a submit request through ActivityRepository. The outcome is
 * reported through submitResult, plus showDialog and errorMessage from BaseViewModel. Control
 * starts in one coroutine for the upload and request building. A nested coroutine then toggles the
 * dialog on Main, runs the request on IO and switches back to Main to publish the result, with 401
 * responses leading to startLogin.
 */
package com.android.ddat.activity.bill

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityBillSubmitRequest
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.brileren.ui.imagepicker.bean.PickerUrlImageEntity
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tornerex.common.utils.NetWorkUtils
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

/**
 * Activity Bill Submit ViewModel
 */
class ActivityBillSubmitViewModel : BaseViewModel() {
    /**
     * Created lazily, so the repository is built on the first submit call that reaches the
     * request.
     */
    private val mRepository: ActivityRepository by lazy {
        ActivityRepository()
    }
    
    // 提交结果
    private val _submitResult = MutableLiveData<Boolean>()
    /**
     * Read-only view for observers: true only after a successful server response, false on each
     * handled failure path.
     */
    val submitResult: LiveData<Boolean> = _submitResult
    
    /**
     * 提交活动账单
     */
    fun submitActivityBill(
        context: Context,
        activityId: String,
        imageList: List<PickerSelectedImageEntity>,
        urlImages: List<PickerUrlImageEntity>,
        remark: String,
        billType: String,
        price: Int? = null,
        userIdList: List<String>? = null
    ) {
        // Runs in viewModelScope, so the whole submission is cancelled if the ViewModel is
        // cleared.
        viewModelScope.launch {
            try {
                // 1. 上传图片
                val imageUploadResult = if (imageList.isNotEmpty()) {
                    // A missing image item or path becomes an empty string, so the path list keeps
                    // the same size as imageList.
                    val list = imageList.map { it.imageItem?.path ?: "" }
                    // The upload service is resolved through DRouter, and the values of its
                    // pairList are taken as the uploaded URLs; a null pairList yields no URLs.
                    DRouter.build(IUploadManager::class.java).getService()
                        .uploadFileWithQn(context, list).pairList?.values ?: emptyList()
                } else {
                    emptyList()
                }
                
                // 2. 合并URL图片
                val allImages = imageUploadResult + urlImages.map { it.url }
                // Uploaded URLs come first, then the given URL images: uploaded ["a","b"] plus
                // ["c"] gives "a,b,c", and with no images at all it is an empty string.
                val imageUrlStr = allImages.joinToString(",") { it }
                
                // 3. 构建请求
                val request = ActivityBillSubmitRequest(
                    activityId,
                    imageUrlStr,
                    remark,
                    billType,
                    price,
                    if (!userIdList.isNullOrEmpty()) userIdList.joinToString(",") { it } else null
                )
                
                // 4. 检查网络
                if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) return@launch
                
                // 5. 进入协程作用域
                viewModelScope.launch {
                    // Reached only when the network check passed; without a connection the call
                    // returns and posts no result, dialog or message.
                    withContext(Dispatchers.Main) {
                        // The dialog is shown before the request starts, and the finally block
                        // hides it on every path.
                        showDialog.value = true
                        try {
                            // The repository call runs on the IO dispatcher, and the result is
                            // moved back to Main because LiveData.value may only be set on the
                            // main thread.
                            withContext(Dispatchers.IO) {
                                // 请求网络
                                val response = mRepository.submitActivityBill(request)
                                // 请求结果回到主线程
                                withContext(Dispatchers.Main) {
                                    // For a successful HTTP code with a null body, no result or
                                    // message is posted.
                                    if (response.isSuccessful) {
                                        response.body()?.let { baseResponse ->
                                            if (baseResponse.success) {
                                                val data = baseResponse.result
                                                val realData = AesEncode.desEncrypt(data)
                                                // Any decrypted value that is not a String becomes
                                                // an empty string, and the success flag is set
                                                // either way.
                                                val realJson = if (realData is String) realData else ""
                                                _submitResult.value = true
                                            } else {
                                                // The server answered but reported failure, so the
                                                // message built by ResponseHelper is shown.
                                                val exceptionMsg = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                                                _submitResult.value = false
                                                errorMessage.value = exceptionMsg
                                            }
                                        }
                                    } else {
                                        val httpCode = response.code()
                                        // A 401 status sends the user to login and posts a fixed
                                        // "please log in" message.
                                        if (401 == response.code()) {
                                            startLogin()
                                            _submitResult.value = false
                                            errorMessage.value = "请先登录"
                                        } else {
                                            // For other error codes, the error body is examined,
                                            // and when it is null nothing is posted.
                                            response.errorBody()?.apply {
                                                // A match against "401" in the error body is handled
                                                // like a login failure.
                                                if (ResponseHelper.streamMatches(
                                                        this,
                                                        "it",
                                                        this@ActivityBillSubmitViewModel,
                                                        this,
                                                        "401"
                                                    )
                                                ) {
                                                    // Login is started only when stored user info is
                                                    // non-empty; otherwise only the message is posted.
                                                    if (!TextUtils.isEmpty(
                                                            DataStoreUtils.readStringData(
                                                                "user_info",
                                                                ""
                                                            )
                                                        )
                                                    ) {
                                                        _submitResult.value = false
                                                        errorMessage.value = "请先登录"
                                                        startLogin()
                                                    } else {
                                                        _submitResult.value = false
                                                        errorMessage.value = "请先登录"
                                                    }
                                                } else {
                                                    // Any other error body is read as text and shown
                                                    // directly as the error message.
                                                    val param = stream2String(this)
                                                    _submitResult.value = false
                                                    errorMessage.value = param
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // Failures whose message contains "Unable to resolve host" post
                            // neither a result nor a message; other throwables post false and
                            // their message.
                            if (e.message.toString().contains("Unable to resolve host")) {
                                e.message
                            } else {
                                _submitResult.value = false
                                errorMessage.value = e.message
                            }
                        } finally {
                            showDialog.value = false
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers failures in the upload and request-building steps, posting false with no
                // error message.
                _submitResult.value = false
            }
        }
    }
}
