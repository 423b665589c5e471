package com.tornerex.brileren.ui.founds.carlife.group

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.UserIdPaggingRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class CarLifeGroupRepository:BaseRepository() {
    /**
     * Lazy delegation defers RetrofitManager.instance.create until the first request, then reuses that one
     * instance for later calls.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun dynamicUserPage(req: UserIdPaggingRequestBody): Response<BaseResponse> =apiService.dynamicUserPage(req)

}
