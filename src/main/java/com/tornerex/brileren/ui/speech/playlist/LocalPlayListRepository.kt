/*
 * Uploads one device file as a multipart part, with deviceId and num passed alongside, by
 * forwarding to ApiService.deviceFileSave. It returns the raw Retrofit Response for the caller to
 * check.
 */
package com.tornerex.brileren.ui.speech.playlist

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * 本地播放列表：设备文件保存
 */
class LocalPlayListRepository : BaseRepository() {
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
}
