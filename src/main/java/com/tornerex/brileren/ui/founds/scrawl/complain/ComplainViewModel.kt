/*
 * Submits a complaint, first uploading any selected images on the IO dispatcher and writing their
 * joined paths into the request. The send path checks connectivity, sets showDialog around the
 * network call, and handles the response on the Main dispatcher. A successful result sets
 * successMessage to the decrypted result. A failure sets errorMessage and may start login on a
 * 401.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AddComplainRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class ComplainViewModel : BaseViewModel() {
    private val mRepository by lazy {
        ComplainRepository()
    }

    /**
     * With images, the request is sent only after the upload returns, inside the same coroutine,
     * e.g. paths p1 and p2 become pics "p1,p2".
     */
    fun addComplain(req: AddComplainRequest, selected: ArrayList<String>) {
        if (selected.size > 0) {

            var photoPathList = ArrayList<String>()

            viewModelScope.launch {
                // 先上传选中的图片，再提交投诉
                photoPathList = withContext(Dispatchers.IO) {
                    mRepository.uploadImages(selected)
                }
                req.pics = photoPathList.joinToString(",")
                addComplain(req)
            }
        } else {
            // Without images, pics keeps whatever value the caller set.
            addComplain(req)
        }

    }

    fun addComplain(req: AddComplainRequest) {
        // When offline, only an error is reported and no request is sent.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "network error"
        } else {
            viewModelScope.launch {
                sendComplainRequest(true, req)
            }
        }
    }

    /**
     * Any exception from the repository call ends up in errorMessage, and the finally block clears
     * the dialog whether the call succeeds or fails.
     */
    private suspend fun sendComplainRequest(isShowDialog: Boolean, req: AddComplainRequest) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = mRepository.addComplain(req)
                withContext(Dispatchers.Main) {
                    handleComplainResponse(response)
                }
            }
        } catch (e: Throwable) {
            errorMessage.value = if (e.message.toString()
                    .contains("Unable to resolve host")
            ) e.message else e.message
        } finally {
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    /**
     * A successful HTTP status with a null body leaves both messages unchanged.
     */
    private fun handleComplainResponse(response: Response<*>) {
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {// 操作结果：true 成功，false 失败
                    successMessage.value =
                        AesEncode.desEncrypt(body.result)
                } else {
                    errorMessage.value =
                        ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // A plain 401 status always starts login, whether or not a user was stored.
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errorBody = response.errorBody()
                errorBody?.let {
                    // When ResponseHelper.streamMatches reports "401" in the error body, login
                    // starts only if stored user_info is non-empty; otherwise only the prompt is
                    // shown.
                    if (ResponseHelper.streamMatches(it, "it", this, it, "401")) {
                        // token失效时，已登录过的用户跳转登录
                        if (!TextUtils.isEmpty(
                                DataStoreUtils
                                    .readStringData("user_info", "")
                            )
                        ) {
                            errorMessage.value = "请先登录"
                            startLogin()
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error body becomes the message text, and a null error body
                        // sets nothing.
                        errorMessage.value = stream2String(errorBody)
                    }
                }
            }
        }
    }
}
