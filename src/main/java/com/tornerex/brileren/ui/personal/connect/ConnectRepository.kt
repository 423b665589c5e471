/*
 * Wraps ApiService calls as suspend functions that pass each request straight to the
 * Retrofit-created service and return its result unchanged. All five methods share the lazily
 * built apiService, so whichever method runs first creates it through RetrofitManager.
 */
package com.tornerex.brileren.ui.personal.connect

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AdRenewRequest
import com.tornerex.brileren.data.bean.request.EquipmentActivateRequest
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.SoftNewestRequest

class ConnectRepository : BaseRepository() {
    /**
     * Built on first use, so creating the repository does not touch RetrofitManager.
     */
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun softNewest(req: SoftNewestRequest) = apiService.softNewest(req)

    suspend fun adRenew(req: AdRenewRequest) = apiService.adRenew(req)

    /**
     * Unlike the other four calls, this one sends no request object.
     */
    suspend fun productList() = apiService.productList()

    suspend fun equipmentActivate(req: EquipmentActivateRequest) = apiService.equipmentActivate(req)

    suspend fun guideQuery(req: GuideTypeRequest) = apiService.guideQuery(req)
}
