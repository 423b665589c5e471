/*
 * Fetches a page of scrawls for a PaggingScrawRequestBody by forwarding to ApiService.scrawlPage.
 * It builds the Retrofit proxy on first use and returns the raw Response unchecked.
 */
package com.tornerex.brileren.ui.splash.experience

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 体验模式的涂鸦列表请求
 */
class ExperienceRepository : BaseRepository() {

    private val apiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun requestScrawlPage(req: PaggingScrawRequestBody): Response<BaseResponse> =
        apiService.scrawlPage(req)
}
