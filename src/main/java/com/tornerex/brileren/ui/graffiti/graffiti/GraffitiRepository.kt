/*
 * Exposes the graffiti-related ApiService calls as suspend functions. Each returns the raw
 * Retrofit Response wrapping BaseResponse, and callers must check success and the body themselves.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.BackgroundListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.ui.graffiti.api.request.StarScrawlRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * Graffiti-related API Repository
 */
class GraffitiRepository : BaseRepository() {
    /**
     * The service is built from RetrofitManager.instance on first access and then shared by all
     * four calls. Kotlin's default lazy initialisation is synchronized.
     */
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun backgroundList(req:BackgroundListRequest): Response<BaseResponse> = apiService.backgroundList(req)

    /**
     * This is the only call here that sends no request object.
     */
    suspend fun pixelList(): Response<BaseResponse> = apiService.pixelList()

    /**
     * StarScrawl List
     */
    suspend fun starScrawlList(req:StarScrawlRequest): Response<BaseResponse> = apiService.starScrawlList(req)

    suspend fun templateList(req:TemplateListRequest): Response<BaseResponse> = apiService.templateList(req)
}
