/*
 * Fetches recommended search terms for the scrawl search, sending each request through one
 * ApiService and returning the raw Retrofit Response so the caller reads the status and body.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.SearchTypeRequest
import retrofit2.Response

/**
 * 搜索：推荐搜索词，直接返回 Retrofit 的 Response
 */
class ScrawlSearchRepository : BaseRepository() {

    /**
     * Created on first use, then reused by every later call.
     */
    private val apiService: ApiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun searchRecommend(req: SearchTypeRequest): Response<BaseResponse> = apiService.searchRecommend(req)
}
