/*
 * Gives callers a suspend locateIp that forwards to a Retrofit IMapApiService, which is created
 * from RetrofitManager's shared instance on first use.
 */
package com.android.ddat.map

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class MapRepository : BaseRepository() {
    /**
     * by lazy is synchronized by default, so concurrent first calls still create only one service.
     */
    private val apiService: IMapApiService by lazy {
        RetrofitManager.instance.create(IMapApiService::class.java)
    }

    suspend fun locateIp(): Response<BaseResponse> {
        return apiService.locateIp()
    }
}
