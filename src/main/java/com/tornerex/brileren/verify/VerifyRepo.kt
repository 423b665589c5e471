/*
 * Calls the verify endpoint with an empty request and returns the raw Retrofit response, so the
 * caller checks the status and body itself; the API client is built lazily on first use.
 */
package com.tornerex.brileren.verify

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import retrofit2.Response

class VerifyRepo : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun verify(): Response<BaseResponse> {
        return apiService.verify(EmptyRequest())
    }
}
