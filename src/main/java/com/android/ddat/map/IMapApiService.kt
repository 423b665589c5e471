/*
 * Retrofit interface with one suspend POST to locate/ip that returns the raw Response around
 * BaseResponse.
 */
package com.android.ddat.map

import com.tornerex.common.base.model.BaseResponse
import retrofit2.Response
import retrofit2.http.POST

interface IMapApiService {
    @POST("locate/ip")
    suspend fun locateIp(): Response<BaseResponse>
}
