/*
 * Wraps the settings screen's logout and site-detail network calls: each suspend function forwards
 * to a lazily created Retrofit ApiService and returns the raw Response, leaving status and body
 * checks to the caller.
 */
package com.tornerex.brileren.ui.personal.settings

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class SettingsRepository : BaseRepository() {
    val apiServiceManager: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun logout(): Response<BaseResponse> {
        return apiServiceManager.logout()
    }
    suspend fun siteDetail(): Response<BaseResponse> {
        return apiServiceManager.siteDetail(EmptyRequest())
    }
}
