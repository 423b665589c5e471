/*
 * Fetches a user's details by ID over Retrofit and returns the raw response unchecked, so callers
 * must handle HTTP and body errors.
 */
package com.tornerex.brileren.ui.personal.safety

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class AccountSafetyRepository : BaseRepository() {
    /**
     * Built lazily, on the first request.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun getUserinfo(userId: String): Response<BaseResponse> = apiService.getUserinfo(UserIdRequestBody(userId))
}
