/*
 * Pages the graffiti board list and sends likes. Both calls return raw Retrofit responses from an
 * ApiService built lazily on first use.
 */
package com.tornerex.brileren.ui.founds.scrawl.group

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 黑板报分组列表与点赞，直接返回 Retrofit 的 Response
 */
class ScrawlGroupRepository : BaseRepository() {

    /**
     * The type is inferred from create, so this is the ApiService interface.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun scrawlPage(paggingScrawlRequestEntity: PaggingScrawRequestBody): Response<BaseResponse> =
        apiService.scrawlPage(paggingScrawlRequestEntity)

    /**
     * No error handling here; the caller gets the raw response.
     */
    suspend fun giveLike(giveLikeRequest: GiveLikeRequest): Response<BaseResponse> =
        apiService.giveLike(giveLikeRequest)
}
