/*
 * Uploads complaint images and then submits the complaint. uploadImages unwraps each upload's body
 * itself, while addComplain hands back the raw Retrofit response for the caller to check.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddComplainRequest
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * 举报：上传图片、提交举报
 */
class ComplainRepository : BaseRepository() {

    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    /** Uploads the images (local paths) one by one and gives back their addresses in the same order. */
    suspend fun uploadImages(paths: List<String>): ArrayList<String> = paths.mapTo(ArrayList()) {
        // Each path becomes its own request, run one after another inside the suspend call.
        val file = File(it)
        // Sent as form field "file" under the file's own name.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
        val body = apiService.uploadFile(part).body()
        // A null body or success false throws IllegalStateException with the server's message, or
        // 上传失败 when it has none. Images after the failing one are not uploaded.
        check(body != null && body.success) { body?.message ?: "上传失败" }
        // The upload's result is turned into text with toString and becomes this path's entry.
        body.result.toString()
    }

    suspend fun addComplain(req: AddComplainRequest): Response<BaseResponse> = apiService.addComplain(req)
}
