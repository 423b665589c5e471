/*
 * Gives the release screen two suspend network calls, posting a new dynamic and querying guides,
 * each passed straight to the Retrofit service and returned as the raw response.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddDynamicRequestBody
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class ReleaseDynamicRepository : BaseRepository() {
    /**
     * Created from the shared Retrofit instance on first use, so the service is built only when
     * one of the two calls runs.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun addDynamic(req: AddDynamicRequestBody): Response<BaseResponse> = apiService.addDynamic(req)
    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> = apiService.guideQuery(req)
}
