/*
 * Wraps IMapApiService for callers, passing each request straight through and returning the raw
 * Retrofit Response without parsing it.
 */
package com.android.ddat.api

import com.android.ddat.api.request.ProtocolRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class MapRepository : BaseRepository() {

    /**
     * Built from RetrofitManager's shared instance on first use, so constructing the repository
     * does not create the service.
     */
    private val apiService: IMapApiService by lazy {
        RetrofitManager.instance.create(IMapApiService::class.java)
    }


    suspend fun guideHtml(url: String): Response<String> {
        return apiService.html(url)
    }

    suspend fun queryGuide(emptyRequest: ProtocolRequest): Response<BaseResponse> {
        return apiService.queryGuide(emptyRequest)
    }
}
