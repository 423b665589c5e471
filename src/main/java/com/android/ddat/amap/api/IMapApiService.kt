/*
 * Declares the Retrofit endpoint that posts a task ID body and returns the raw HTTP response
 * wrapping a BaseResponse.
 */
package com.android.ddat.amap.api

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.IdRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 地图接口
 */
interface IMapApiService {
    @POST("platform/ad/maps/list")
    suspend fun getTaskAdLocationInfoList(@Body taskId: IdRequest): Response<BaseResponse>
}
