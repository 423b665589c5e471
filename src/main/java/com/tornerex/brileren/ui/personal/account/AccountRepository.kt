/*
 * Wraps the account-related calls of a lazily created Retrofit ApiService as suspend functions.
 * Each method forwards its argument to the matching endpoint and hands back the raw Retrofit
 * Response with a BaseResponse body, leaving status and body checks to the caller.
 */
package com.tornerex.brileren.ui.personal.account

import com.android.ddat.api.request.LabelsRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.SetInfoRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.data.bean.request.UserImageRequest
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody
import retrofit2.Response

class AccountRepository : BaseRepository() {

    /**
     * Built on first access from the shared RetrofitManager instance and reused for every later
     * call on this repository.
     */
    val apiServiceManager: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun uploadFile(file: MultipartBody.Part): Response<BaseResponse> {
        return apiServiceManager.uploadFile(file)
    }

    suspend fun userImage(req: UserImageRequest): Response<BaseResponse> {
        return apiServiceManager.userImage(req)
    }

    suspend fun queryLabels(req: LabelsRequest): Response<BaseResponse> {
        return apiServiceManager.queryLabels(req)
    }

    suspend fun setInfo(req: SetInfoRequest): Response<BaseResponse> {
        return apiServiceManager.setInfo(req)
    }

    suspend fun getUserinfo(userId: String): Response<BaseResponse> {
        // Callers pass only the id, and it is wrapped in a UserIdRequestBody here.
        return apiServiceManager.getUserinfo(UserIdRequestBody(userId))
    }
}
