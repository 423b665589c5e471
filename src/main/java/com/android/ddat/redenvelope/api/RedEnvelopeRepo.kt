/*
 * Passes each request unchanged to the matching IRedApiService call and returns its Response
 * unchanged. The Retrofit proxy is created from RetrofitManager.instance on the first call to any
 * method and reused after that, so constructing the repo does no network setup. No method here
 * catches exceptions or inspects the HTTP status, which leaves both to the caller.
 */
package com.android.ddat.redenvelope.api

import com.android.ddat.redenvelope.api.request.CreateRedEnvelopeRequest
import com.android.ddat.redenvelope.api.request.MaxLimitRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeDetailRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveListRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveRequest
import com.android.ddat.redenvelope.api.request.UserInfoRequestBody
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

internal class RedEnvelopeRepo : BaseRepository() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls from different coroutines
     * still create only one proxy.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(IRedApiService::class.java)
    }

    /**
     * Each method here suspends on the network call, so it must be called from a coroutine.
     */
    suspend fun getUserinfo(req: UserInfoRequestBody): Response<BaseResponse> =
        apiService.getUserinfo(req)

    suspend fun addRedEnvelope(req: CreateRedEnvelopeRequest): Response<BaseResponse> =
        apiService.addRedEnvelope(req)

    suspend fun receiveRedEnvelope(req: RedEnvelopeReceiveRequest): Response<BaseResponse> =
        apiService.receiveRedEnvelope(req)

    suspend fun detailRedEnvelope(req: RedEnvelopeDetailRequest): Response<BaseResponse> =
        apiService.detailRedEnvelope(req)

    suspend fun maxLimit(req: MaxLimitRequest): Response<BaseResponse> =
        apiService.maxLimit(req)

    suspend fun getRedEnvelopeReceiveList(req: RedEnvelopeReceiveListRequest): Response<BaseResponse> =
        apiService.getRedEnvelopeReceiveList(req)

}
