/*
 * Submits feedback in two steps inside one coroutine. Any attached local images are uploaded on
 * Dispatchers.IO and their returned addresses are written into req.pics; only then does
 * launchAddFeedback run. A failed upload ends the coroutine before submission, so feedback is
 * never sent without its pictures.
 */
package com.tornerex.brileren.ui.personal.advice

import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddFeedbackRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 意见反馈：先上传选中的图片，再带着图片地址提交反馈。
 */
class AdviceViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /** Uploads images (local paths) one by one; pics carries their addresses comma-separated. */
    fun addFeedback(req: AddFeedbackRequest, images: ArrayList<String>) {
        viewModelScope.launch {
            if (images.isNotEmpty()) {
                showUploadingMessage()
                try {
                    // map uploads the images in order and stops at the first failure; two uploads
                    // returning a and b give pics "a,b".
                    req.pics = withContext(Dispatchers.IO) { images.map { upload(it) } }.joinToString(",")
                } catch (e: Throwable) {
                    errorMessage.value = e.message
                    return@launch
                } finally {
                    // Runs on success and on the early return alike, so the uploading message is
                    // always cancelled.
                    showLoadingCancelMessage()
                }
            }
            launchAddFeedback(true, this@AdviceViewModel, this@AdviceViewModel, req)
        }
    }

    /** Called by launchAddFeedback on Dispatchers.IO; the response is handled back on Main. */
    suspend fun requestAddFeedback(model: BaseViewModel, viewModel: AdviceViewModel, req: AddFeedbackRequest) {
        val response = apiService.addFeedback(req)
        withContext(Dispatchers.Main) { handleAddFeedbackResponse(response, model, viewModel) }
    }

    private suspend fun upload(path: String): String {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
        val body = apiService.uploadFile(part).body()
        // A missing body or success false throws with the server message or the fallback text,
        // which addFeedback catches and shows.
        check(body != null && body.success) { body?.message ?: "上传失败" }
        return body.result.toString()
    }
}
