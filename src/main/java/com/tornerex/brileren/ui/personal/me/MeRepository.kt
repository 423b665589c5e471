/*
 * Gives suspend access to the user-info and sign-in endpoints, returning the raw Retrofit Response
 * for callers to check.
 */
package com.tornerex.brileren.ui.personal.me

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.common.data.network.RetrofitManager

import retrofit2.Response

class MeRepository : BaseRepository() {
    /**
     * The Retrofit service is created on first use and reused afterwards.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun getUserinfo(userId: String, ipArea: String? = null): Response<BaseResponse> =
        apiService.getUserinfo(UserIdRequestBody(userId, ipArea))

    suspend fun signIn(req: UserIdRequestBody): Response<BaseResponse> =
        apiService.signIn(req)
}
