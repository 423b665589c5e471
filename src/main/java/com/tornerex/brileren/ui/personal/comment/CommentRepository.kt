/*
 * Exposes two message-center network calls as suspend functions. Each one forwards its request
 * body unchanged to an ApiService that Retrofit creates lazily.
 */
package com.tornerex.brileren.ui.personal.comment

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest

import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class CommentRepository : BaseRepository(){
    /**
     * The service is created on first use through RetrofitManager.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * Returns Retrofit's raw Response, so callers must check the HTTP status and body themselves.
     * A network failure surfaces as an exception from this suspend call rather than as a Response.
     */
    suspend fun addSecondComment(req: AddSecondCommentRequestBody):Response<BaseResponse> {
        return apiService.addSecondComment(req)
    }

    /**
     * Follows the same contract as addSecondComment: the raw Response is returned and nothing is
     * unwrapped here.
     */
    suspend fun messageCenterPage(req: PaggingCurrentLoginUserIdRequest):Response<BaseResponse> {
        return apiService.messageCenterPage(req)
    }
}
