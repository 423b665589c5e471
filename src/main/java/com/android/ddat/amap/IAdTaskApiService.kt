/*
 * Declares the Retrofit contract for the ad, site and device location backend. Every endpoint is a
 * POST, and its single parameter is turned into the request body by the converter of the Retrofit
 * instance that builds this interface. Each suspend call yields Response<BaseResponse>, so callers
 * read the HTTP status and the response envelope themselves. Paths are relative and resolve
 * against that instance's base URL.
 */
package com.android.ddat.amap

import com.android.ddat.amap.api.request.HistoryTemplateRequest
import com.android.ddat.amap.api.request.SiteQueryRequest
import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.android.ddat.amap.task.request.DeviceReportRequest
import com.android.ddat.amap.task.request.TaskListRequest
import com.android.ddat.amap.task.request.TimerRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IAdTaskApiService {

    @POST("coordinate/time")
    suspend fun queryTimer(
        @Body req: TimerRequest
    ): Response<BaseResponse>

    /**
     * 上报设备位置
     */
    @POST("coordinate/device/record")
    suspend fun reportDeviceLocation(
        @Body req: DeviceReportRequest
    ): Response<BaseResponse>

    /**
     * 根据当前经纬度信息查询设备列表
     */
    @POST("coordinate/device/list")
    suspend fun queryDeviceList(
        @Body req: DeviceLocationQueryRequest
    ): Response<BaseResponse>


    /**
     * 请求广告中心的列表数据
     */
    @POST("platform/ad/list")
    suspend fun getTaskCenterData(
        @Body req: TaskListRequest
    ): Response<BaseResponse>


    /**
     * The default EmptyRequest only lets Kotlin callers omit the argument; Retrofit still receives
     * it as an ordinary body parameter.
     */
    @POST("platform/ad/user/info")
    suspend fun userIncomeInfo(
        @Body emptyRequest: EmptyRequest = EmptyRequest()
    ): Response<BaseResponse>


    /**
     * 查询站点列表
     */
    @POST("club/site/list")
    suspend fun getSiteList(@Body req: SiteQueryRequest): Response<BaseResponse>

    /**
     * Paging and size fields travel inside the body, not as query parameters.
     */
    @POST("platform/ad/history")
    suspend fun adHistory(@Body req: HistoryTemplateRequest): Response<BaseResponse>

    /**
     * 获取当前系统存在的站点组列表
     */
    @POST("club/site/group")
    suspend fun getSiteGroupList(@Body req: EmptyRequest): Response<BaseResponse>


    /**
     *  请求设备全局的站点广播列表
     */
    @POST("publicize/list")
    suspend fun deviceAdAnnounceList(@Body req: EmptyRequest): Response<BaseResponse>

}
