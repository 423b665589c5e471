/*
 * Each home-page request is passed straight to the ApiService that Retrofit creates. The raw
 * Response<BaseResponse> is returned unchanged, so callers must check the HTTP status and body
 * themselves.
 */
package com.tornerex.brileren.ui.homepage

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ApptypeRequest
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody

import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody

import retrofit2.Response

class HomePageRepository : BaseRepository() {
    /**
     * The service is built on the first request through RetrofitManager.instance and reused for
     * later calls.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun tabNames(req: GroupTypeRequest): Response<BaseResponse> {
        return apiService.groupList(req)
    }

    suspend fun newVersion(req: ApptypeRequest): Response<BaseResponse> {
        return apiService.newVersion(req)
    }

    suspend fun saveLog(file: MultipartBody.Part): Response<BaseResponse> {
        return apiService.saveLog(file)
    }

    suspend fun dynamicShare(req: DynamicShareRequestBody): Response<BaseResponse> = apiService.dynamicShare(req)
    /**
     * Only the user id is taken here. It is wrapped in a UserIdRequestBody before being sent.
     */
    suspend fun share(userId: String): Response<BaseResponse> = apiService.share(UserIdRequestBody(userId))
}
