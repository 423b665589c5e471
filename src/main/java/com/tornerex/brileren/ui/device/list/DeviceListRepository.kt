/*
 * Exposes the guide query from ApiService as a suspend call and returns the raw Retrofit Response,
 * so callers check the status and body themselves.
 */
package com.tornerex.brileren.ui.device.list

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest

import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class DeviceListRepository : BaseRepository() {
    /**
     * The Retrofit service is created on first use and then reused.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }
    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> =
        apiService.guideQuery(req)




}
