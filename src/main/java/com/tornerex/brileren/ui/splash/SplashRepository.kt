/*
 * Wraps the guide query endpoint for the splash screen, creating the Retrofit ApiService on first
 * use. It returns the raw Response so callers can read the HTTP status as well as the BaseResponse
 * body.
 */
package com.tornerex.brileren.ui.splash

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 描述：一些接口请求
 */
internal class SplashRepository : BaseRepository() {

    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> = apiService.guideQuery(req)

}
