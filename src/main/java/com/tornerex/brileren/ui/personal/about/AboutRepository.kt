/*
 * Thin network layer: creates an ApiService from RetrofitManager.instance on first use and passes
 * guide and version requests straight to it, returning the raw Retrofit Response so callers must
 * check success and body themselves.
 */
package com.tornerex.brileren.ui.personal.about

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ApptypeRequest
import com.tornerex.brileren.data.bean.request.GuideTypeRequest

import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class AboutRepository: BaseRepository() {
    val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> {
        return apiService.guideQuery(req)
    }

    suspend fun newVersion(req: ApptypeRequest): Response<BaseResponse> {
        return apiService.newVersion(req)
    }
}
