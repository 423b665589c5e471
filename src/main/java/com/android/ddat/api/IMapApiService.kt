/*
 * Declares the Retrofit endpoints for map guide data: a POST to guide/query and a GET of any URL
 * whose body comes back as a String.
 */
package com.android.ddat.api

import com.android.ddat.api.request.ProtocolRequest
import com.tornerex.common.base.model.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface IMapApiService {

    @POST("guide/query")
    suspend fun queryGuide(@Body emptyRequest: ProtocolRequest): Response<BaseResponse>

    @GET
    suspend fun html(@Url url: String): Response<String>

}
