/*
 * Declares the red envelope and user info endpoints for the Retrofit proxy that RedEnvelopeRepo
 * builds and calls. Every method is a suspend POST. It sends one request object as the body to a
 * path resolved against the Retrofit instance's base URL. It returns the raw Response wrapping a
 * BaseResponse, so callers check the status and body themselves.
 */
package com.android.ddat.redenvelope.api

import com.android.ddat.redenvelope.api.request.CreateRedEnvelopeRequest
import com.android.ddat.redenvelope.api.request.MaxLimitRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeDetailRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveListRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveRequest
import com.android.ddat.redenvelope.api.request.UserInfoRequestBody
import com.tornerex.common.base.model.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Being internal, it is visible only inside this module, and RedEnvelopeRepo is the type here that
 * creates it.
 */
internal interface IRedApiService {

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
     */
    @POST("my/user/info")
    suspend fun getUserinfo(
        @Body req: UserInfoRequestBody,
    ): Response<BaseResponse>

    @POST("red/packet/add")
    suspend fun addRedEnvelope(
        @Body req: CreateRedEnvelopeRequest,
    ): Response<BaseResponse>

    /**
     * Because the return type is Response, a non-2xx status comes back as a value, while network
     * failures are thrown from the suspending call.
     */
    @POST("red/packet/receive")
    suspend fun receiveRedEnvelope(
        @Body req: RedEnvelopeReceiveRequest,
    ): Response<BaseResponse>

    @POST("red/packet/details")
    suspend fun detailRedEnvelope(
        @Body req: RedEnvelopeDetailRequest,
    ): Response<BaseResponse>

    @POST("red/packet/max")
    suspend fun maxLimit(
        @Body emptyRequest: MaxLimitRequest,
    ): Response<BaseResponse>

    @POST("red/packet/receive/list")
    suspend fun getRedEnvelopeReceiveList(
        @Body req: RedEnvelopeReceiveListRequest,
    ): Response<BaseResponse>

}
