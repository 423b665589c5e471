/*
 * Exposes the ad task, site and device location endpoints as suspend functions, each forwarding
 * its request object to one call on a lazily built IAdTaskApiService and returning the raw
 * Retrofit Response. The service proxy is the only state kept. Nothing here checks or maps
 * results, so HTTP error codes reach callers as unsuccessful Responses and network failures are
 * thrown from the suspend call. The two calls without parameters supply a fresh EmptyRequest as
 * the POST body.
 */
package com.android.ddat.amap

import com.android.ddat.amap.api.request.HistoryTemplateRequest
import com.android.ddat.amap.api.request.SiteQueryRequest
import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.android.ddat.amap.task.request.DeviceReportRequest
import com.android.ddat.amap.task.request.TaskListRequest
import com.android.ddat.amap.task.request.TimerRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class AMapTaskRepository : BaseRepository() {
    /**
     * Built on the first call of any method and reused by all later calls on this instance;
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * proxy.
     */
    private val apiService: IAdTaskApiService by lazy {
        RetrofitManager.instance.create(
            IAdTaskApiService::class.java
        )
    }

    suspend fun queryTimer(queryTimer: TimerRequest): Response<BaseResponse> {
        return apiService.queryTimer(queryTimer)
    }

    suspend fun reportDeviceLocation(deviceReportLocationRequest: DeviceReportRequest): Response<BaseResponse> {
        return apiService.reportDeviceLocation(deviceReportLocationRequest)
    }

    suspend fun queryDeviceList(deviceQueryRequest: DeviceLocationQueryRequest): Response<BaseResponse> {
        return apiService.queryDeviceList(deviceQueryRequest)
    }


    /**
     * 请求任务中心列表数据
     */
    suspend fun getTaskCenterData(taskListReq: TaskListRequest): Response<BaseResponse> {
        return apiService.getTaskCenterData(taskListReq)
    }

    /**
     * 请求广告历史记录
     */
    suspend fun adHistory(req: HistoryTemplateRequest): Response<BaseResponse> {
        return apiService.adHistory(req)
    }


    /**
     * 请求站点列表
     */
    suspend fun getSiteList(req: SiteQueryRequest): Response<BaseResponse> {
        return apiService.getSiteList(req)
    }


    /**
     * 请求站点组列表
     */
    suspend fun getSiteGroupList(): Response<BaseResponse> {
        return apiService.getSiteGroupList(EmptyRequest())
    }


    /**
     * 请求设备全局的站点广播列表
     */
    suspend fun deviceAdAnnounceList(): Response<BaseResponse> {
        return apiService.deviceAdAnnounceList(EmptyRequest())
    }
}
