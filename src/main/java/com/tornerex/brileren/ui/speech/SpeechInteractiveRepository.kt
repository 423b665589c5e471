/*
 * Wraps the speech screen's network calls. Each suspend method passes its request body unchanged
 * to the matching ApiService call and returns that call's result, so callers must run inside a
 * coroutine.
 */
package com.tornerex.brileren.ui.speech

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.SensitiveHandleRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.brileren.ui.speech.request.HighLightRequest
import com.tornerex.common.data.network.RetrofitManager

class SpeechInteractiveRepository : BaseRepository() {
    /**
     * Built from RetrofitManager's shared instance on the first method call, then reused by every
     * later call on this repository.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun getHighLightColorList(req: HighLightRequest) =
        apiService.getHighLightColorList(req)

    suspend fun guideQuery(req: GuideTypeRequest) =
        apiService.guideQuery(req)

    suspend fun limit(req: UserIdRequestBody) =
        apiService.limit(req)

    suspend fun sensitiveHandle(req: SensitiveHandleRequest) =
        apiService.sensitiveHandle(req)

    suspend fun times(req: UserIdRequestBody) =
        apiService.times(req)
}
