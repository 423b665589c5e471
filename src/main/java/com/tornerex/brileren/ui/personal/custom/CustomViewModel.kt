/*
 * Backs the customer-service chat. Pages of messages are loaded inline and handled on Main. A text
 * message is sent directly, while a picture message first uploads the file in a flow and then lets
 * ServiceMessageCollector take over once the address is in req.pics. A failed send posts its
 * request to messageError so the screen can offer a resend. serviceMessageError performs that
 * resend through launchServiceMessageError, carrying the list position through to the response
 * handler.
 */
package com.tornerex.brileren.ui.personal.custom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import com.tornerex.brileren.data.bean.response.AddMessageResponse
import com.tornerex.brileren.data.bean.response.ServiceMessageResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 联系客服：分页加载客服消息，发送文字或图片消息，重发失败的消息。
 */
class CustomViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var serviceMessageResponseList: MutableLiveData<List<ServiceMessageResponse>> = MutableLiveData()

    /** A sent message as the server stored it. */
    var message: MutableLiveData<AddMessageResponse?> = MutableLiveData()

    /** The request of a message that could not be sent. */
    var messageError: MutableLiveData<ServiceMessageRequestBody> = MutableLiveData()

    /** A resent message, with the list position it was resent from. */
    var messageResent: MutableLiveData<AddMessageResponse?> = MutableLiveData()

    /** Total count of service messages on the server. */
    var total = 0
        /**
         * Writable from outside only through setTotal.
         */
        private set

    fun setTotal(total: Int) {
        this.total = total
    }

    fun serviceMessagePage(req: PaggingRequestBody) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.serviceMessagePage(req) }
                handleServiceMessagePageResponse(response, this@CustomViewModel, this@CustomViewModel)
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }

    fun serviceMessage(req: ServiceMessageRequestBody) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.serviceMessage(req) }
                handleServiceMessageResponse(response, this@CustomViewModel, this@CustomViewModel, req)
            } catch (e: Throwable) {
                // On any exception the whole request, not a message string, is posted, so it can
                // later be resent unchanged.
                messageError.value = req
            }
        }
    }

    /** Uploads the picture first; the message then carries its address in pics. */
    fun serviceMessage(req: ServiceMessageRequestBody, file: File) {
        viewModelScope.launch {
            flow {
                val part = MultipartBody.Part.createFormData(
                    "file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
                val body = apiService.uploadFile(part).body()
                check(body != null && body.success) { body?.message ?: "上传失败" }
                // Writing into req means the same object, pics included, reaches both the
                // collector and messageError.
                req.pics = body.result.toString()
                emit(Unit)
            }.flowOn(Dispatchers.IO)
                .onStart { showUploadingDontQuit(this@CustomViewModel) }
                .catch {
                    showLoadingCancel(this@CustomViewModel)
                    messageError.value = req
                }
                .collect(ServiceMessageCollector(this@CustomViewModel, req))
        }
    }

    /**
     * position is the list index of the failed message and is passed through to
     * handleServiceMessageErrorResponse.
     */
    fun serviceMessageError(req: ServiceMessageRequestBody, position: Int) {
        viewModelScope.launch { launchServiceMessageError(true, this@CustomViewModel, this@CustomViewModel, req, position) }
    }

    /** Called by launchServiceMessageError on Dispatchers.IO; the response is handled back on Main. */
    suspend fun requestServiceMessageError(model: BaseViewModel, req: ServiceMessageRequestBody, position: Int) {
        val response = apiService.serviceMessage(req)
        // model is the caller's BaseViewModel, while this@CustomViewModel fills the view-model
        // argument of the handler.
        withContext(Dispatchers.Main) { handleServiceMessageErrorResponse(response, model, this@CustomViewModel, position) }
    }
}
