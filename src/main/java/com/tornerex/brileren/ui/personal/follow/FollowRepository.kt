/*
 * Forwards follow-list calls to a lazily created ApiService and returns each raw Retrofit
 * Response<BaseResponse> unchanged, so status checks, parsing and exception handling all fall to
 * the caller.
 */
package com.tornerex.brileren.ui.personal.follow

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.AttentionRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import retrofit2.Response

class FollowRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * attentionPage and fansPage take the same AttentionRequest type but reach different
     * endpoints.
     */
    suspend fun attentionPage(req: AttentionRequest): Response<BaseResponse> = apiService.attentionPage(req)

    suspend fun fansPage(req: AttentionRequest): Response<BaseResponse> = apiService.fansPage(req)

    suspend fun attentionRecommend(req: CurrentLoginUserIdRequestBody): Response<BaseResponse> = apiService.attentionRecommend(req)

    suspend fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest): Response<BaseResponse> =
        apiService.attentionOrCancelAuthor(req)
}
