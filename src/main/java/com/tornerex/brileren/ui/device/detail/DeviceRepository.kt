/*
 * Gives view models suspend calls to the device endpoints. The ApiService is created from
 * RetrofitManager on the first call, and each method passes its request to the endpoint of the
 * same name and returns that result unchanged. The rules call takes no arguments, so it sends an
 * EmptyRequest.
 */
package com.tornerex.brileren.ui.device.detail

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.DeviceConnectLog
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.ui.device.request.DeviceAuthRequestEntity
import com.tornerex.common.data.network.RetrofitManager

class DeviceRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun deviceList(req: DeviceAuthRequestEntity) = apiService.deviceList(req)
    suspend fun getDuringStatisticRules() = apiService.getDuringStatisticRules(EmptyRequest())
    suspend fun guideQuery(req: GuideTypeRequest) = apiService.guideQuery(req)
    suspend fun deviceConnectLog(req: DeviceConnectLog) = apiService.deviceConnectLog(req)

}
