/*
 * Declares the Retrofit endpoints for payment: user info, card list, guide query, and order
 * creation and payment for two providers. Each endpoint is a suspending POST with a request body.
 * Each returns the raw Response around a BaseResponse, so callers must check HTTP success
 * themselves before reading the body.
 */
package com.android.ddat.pay

import com.android.ddat.pay.request.ChargeOrderRequest
import com.android.ddat.pay.request.ChargeProtocolRequest
import com.android.ddat.pay.request.PayOrderRequest
import com.android.ddat.pay.request.UserInfoRequestBody
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IPayApiService {

    @POST("my/user/info")
    suspend fun getUserinfo(
        @Body req: UserInfoRequestBody
    ): Response<BaseResponse>

    @POST("card/list")
    suspend fun payCardList(
        @Body emptyRequest: EmptyRequest
    ): Response<BaseResponse>

    @POST("guide/query")
    suspend fun queryGuide(
        @Body emptyRequest: ChargeProtocolRequest
    ): Response<BaseResponse>

    /**
     * Both order-creation calls take ChargeOrderRequest, and both pay calls take PayOrderRequest,
     * so one request object can be sent to either provider.
     */
    @POST("aliPay/appPay")
    suspend fun createAlipayOrder(
        @Body emptyRequest: ChargeOrderRequest
    ): Response<BaseResponse>

    @POST("wx/v3/appPay")
    suspend fun createWxOrder(
        @Body emptyRequest: ChargeOrderRequest
    ): Response<BaseResponse>

    @POST("aliPay/pay/order")
    suspend fun payAlipayOrder(
        @Body req: PayOrderRequest
    ): Response<BaseResponse>

    @POST("wx/v3/pay/order")
    suspend fun payWxOrder(
        @Body req: PayOrderRequest
    ): Response<BaseResponse>
}
