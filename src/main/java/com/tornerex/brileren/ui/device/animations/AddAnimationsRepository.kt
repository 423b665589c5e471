/*
 * Wraps ApiService for the animations screen: each suspend method passes its arguments straight to
 * the matching service call and returns the raw Retrofit Response, leaving status and body checks
 * to callers.
 */
package com.tornerex.brileren.ui.device.animations

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import okhttp3.MultipartBody
import retrofit2.Response

class AddAnimationsRepository : BaseRepository() {
    /**
     * Built by Retrofit on first use, then reused by both calls.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun deviceFileSave(
        file: MultipartBody.Part,
        deviceId: String,
        num: Int
    ): Response<BaseResponse> {
        return apiService.deviceFileSave(file, deviceId, num)
    }

    suspend fun scrawlPage(
        req: PaggingScrawRequestBody
    ): Response<BaseResponse> {
        return apiService.scrawlPage(req)
    }
}
