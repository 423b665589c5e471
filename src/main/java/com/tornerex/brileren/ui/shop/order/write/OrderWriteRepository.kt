/*
 * Each method forwards its request body unchanged to the same-named ApiService call and returns
 * the raw Retrofit Response, so HTTP status and BaseResponse checks stay with the caller. The
 * proxy is created lazily on the first call.
 */
package com.tornerex.brileren.ui.shop.order.write

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.GoodsConversionRequest
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import retrofit2.Response

/**
 * 填写订单：收货地址、商品详情和兑换下单。
 */
class OrderWriteRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun addressList(req: CurrentLoginUserIdRequestBody): Response<BaseResponse> = apiService.addressList(req)

    suspend fun goodsConversion(req: GoodsConversionRequest): Response<BaseResponse> = apiService.goodsConversion(req)

    suspend fun goodsDetail(req: GoodsIdRequest): Response<BaseResponse> = apiService.goodsDetail(req)
}
