package com.android.ddat.statistics.api

import com.android.ddat.statistics.api.request.StatisticsRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 埋点相关接口
 */
interface IStatisticsApiService {

    // 上报埋点
    @POST("burying/point/save")
    suspend fun report(@Body request: StatisticsRequest): Response<BaseResponse>

    // 上报IM消息埋点
    @POST("im/user/active")
    suspend fun reportImMessage(@Body request: EmptyRequest): Response<BaseResponse>
}
