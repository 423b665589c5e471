/*
 * Forwards each score request to ApiService and hands back the raw Retrofit
 * Response<BaseResponse>, leaving success checks, parsing and error handling to the caller, as the
 * launch classes do.
 */
package com.tornerex.brileren.ui.personal.score

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.SocialDiamondPageRequest

import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class ScoreRepository: BaseRepository() {
    /**
     * Created from RetrofitManager on first use and then reused by every call in this repository.
     */
    private val apiService : ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun getScoreList(req: SocialDiamondPageRequest): Response<BaseResponse> {
        return apiService.getScoreList(req)
    }
    suspend fun monthList(): Response<BaseResponse> {
        // monthList takes no parameters from the caller and sends a fresh EmptyRequest as its
        // body.
        return apiService.monthList(EmptyRequest())
    }

    suspend fun detailScore(req: IdRequest): Response<BaseResponse> {
        return apiService.detailScore(req)
    }

    suspend fun integralincome(req: PaggingRequestBody): Response<BaseResponse> {
        return apiService.integralincome(req)
    }

    suspend fun integralpay(req: PaggingRequestBody): Response<BaseResponse> {
        return apiService.integralpay(req)
    }

}
