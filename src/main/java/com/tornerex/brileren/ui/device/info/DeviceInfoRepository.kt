/*
 * Repository that sends device usage-duration statistics rule queries and newest-software-version
 * queries to ApiService.
 */
package com.tornerex.brileren.ui.device.info

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.SoftNewestRequest
import com.tornerex.common.data.network.RetrofitManager

class DeviceInfoRepository : BaseRepository() {

    /**
     * Created on first use from the shared RetrofitManager instance, not when the repository is
     * constructed.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * 获取设备使用时长统计规则
     */
    suspend fun getDuringStatisticRules() =
         apiService.getDuringStatisticRules(EmptyRequest())

    /**
     * 获取设备软件最新版本
     */
    suspend fun softNewest(req: SoftNewestRequest) =
        apiService.softNewest(req)
}
