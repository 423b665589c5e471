/*
 * Single pass-through to the giveLike endpoint with a paged, login-user request; the raw
 * Response<BaseResponse> and any exception go straight to the caller.
 */
package com.tornerex.brileren.ui.personal.likes

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import retrofit2.Response

class LikesRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun giveLike(req: PaggingCurrentLoginUserIdRequest): Response<BaseResponse> = apiService.giveLike(req)
}
