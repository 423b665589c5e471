/*
 * Fetches topic lists from the backend through a Retrofit ApiService: recommended topics with an
 * empty request body, and topics matching a search request. Both suspend and return the raw
 * Response, so callers check the status and read the BaseResponse themselves.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.ui.founds.carlife.dynamic.request.TopicSearchRequest
import retrofit2.Response

class DynamicRepository : BaseRepository() {
    /**
     * The service is created on first use and reused by both calls.
     */
    private val apiService: ApiService by lazy {
        (RetrofitManager.instance.create(ApiService::class.java))
    }

    suspend fun recommendTopicList(): Response<BaseResponse> {
        return apiService.recommendTopicList(EmptyRequest())
    }

    suspend fun searchTopicList(searchTopicRequest: TopicSearchRequest): Response<BaseResponse> {
        return apiService.searchTopicList(searchTopicRequest)
    }
}
