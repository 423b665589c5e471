/*
 * Passes guide queries from the view model to ApiService, which is created from the
 * RetrofitManager instance on first use. It returns the raw Retrofit Response, so the caller
 * checks the HTTP status and body itself.
 */
package com.tornerex.brileren.ui.founds.ad

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class AdWebviewRepository: BaseRepository() {
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun guideQuery(req: GuideTypeRequest): Response<BaseResponse> {
        return apiService.guideQuery(req)
    }

}
