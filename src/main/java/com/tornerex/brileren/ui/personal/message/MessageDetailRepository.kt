/*
 * Exposes message-related network calls as suspend functions. Each one passes its request object
 * unchanged to the matching ApiService method and returns the raw Retrofit Response wrapping a
 * BaseResponse. Nothing here checks status codes or unwraps the body, so callers must handle
 * success and errors themselves.
 */
package com.tornerex.brileren.ui.personal.message

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.MarkIdRequest
import com.tornerex.brileren.data.bean.request.MessagePaggingRequest
import com.tornerex.brileren.data.bean.request.MessageReadRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class MessageDetailRepository:BaseRepository() {
    /**
     * Created on first use from the shared RetrofitManager instance, so the Retrofit service proxy
     * is built once per repository, and only when one of the calls below actually runs.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun deleteMessage(req:MarkIdRequest): Response<BaseResponse> {
        return apiService.deleteMessage(req)
    }

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> {
        return apiService.guideQuery(req)
    }

    suspend fun messagePage(req: MessagePaggingRequest): Response<BaseResponse> {
        return apiService.messagePage(req)
    }

    suspend fun scrawlDetail(req: ScrawlDetailRequest): Response<BaseResponse> {
        return apiService.scrawlDetail(req)
    }

    suspend fun messageClassification(req: UserIdRequestBody): Response<BaseResponse> {
        return apiService.messageClassification(req)
    }

    suspend fun messageRead(req: MessageReadRequest): Response<BaseResponse> {
        return apiService.messageRead(req)
    }
}
