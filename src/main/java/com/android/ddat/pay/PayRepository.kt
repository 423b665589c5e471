/*
 * Passes each pay request straight to the IPayApiService Retrofit interface and returns the raw
 * Response<BaseResponse>, with no parsing or error handling. Callers such as PayOrderProxy check
 * isSuccessful, the body's success flag and the error body themselves.
 */
package com.android.ddat.pay

import com.android.ddat.pay.request.ChargeOrderRequest
import com.android.ddat.pay.request.ChargeProtocolRequest
import com.android.ddat.pay.request.PayOrderRequest
import com.android.ddat.pay.request.UserInfoRequestBody
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * The Retrofit service is created lazily, on the first request made through this instance.
 */
class PayRepository : BaseRepository() {


    // 创建网络请求接口实例，用于实现网络请求
    private val apiService by lazy { RetrofitManager.instance.create(IPayApiService::class.java) }


    suspend fun queryGuide(emptyRequest: ChargeProtocolRequest): Response<BaseResponse> {
        return apiService.queryGuide(emptyRequest)
    }

    suspend fun createAlipayOrder(emptyRequest: ChargeOrderRequest): Response<BaseResponse> {
        return apiService.createAlipayOrder(emptyRequest)
    }

    suspend fun createWxOrder(emptyRequest: ChargeOrderRequest): Response<BaseResponse> {
        return apiService.createWxOrder(emptyRequest)
    }

    suspend fun payCardList(emptyRequest: EmptyRequest): Response<BaseResponse> {
        return apiService.payCardList(emptyRequest)
    }
    suspend fun getUserinfo(req: UserInfoRequestBody): Response<BaseResponse> {
        return apiService.getUserinfo(req)
    }

    /**
     * Used by PayOrderProxy.payAlipayOrder; the Alipay and WeChat pay calls both take the same
     * PayOrderRequest type.
     */
    suspend fun payAlipayOrder(req: PayOrderRequest): Response<BaseResponse> {
        return apiService.payAlipayOrder(req)
    }

    suspend fun payWxOrder(req: PayOrderRequest): Response<BaseResponse> {
        return apiService.payWxOrder(req)
    }
}
