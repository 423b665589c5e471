/*
 * Wraps the Retrofit statistics service, which is created from RetrofitManager on first use. Each
 * suspend method forwards one call and returns the raw Response without checking its status.
 * reportImMessage sends an EmptyRequest body.
 */
package com.android.ddat.statistics.api

import com.android.ddat.statistics.api.request.StatisticsRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class StatisticsRepo : BaseRepository() {

    private val apiService: IStatisticsApiService by lazy {
        RetrofitManager.instance.create(IStatisticsApiService::class.java)
    }

    suspend fun report(req: StatisticsRequest): Response<BaseResponse> {
        return apiService.report(req)
    }

    suspend fun reportImMessage(): Response<BaseResponse> {
        return apiService.reportImMessage(EmptyRequest())
    }
}
