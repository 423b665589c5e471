/*
 * Declares the device, equipment-binding, guide, product and upload endpoints as Retrofit suspend
 * functions, all sent as POST and all returning Response<BaseResponse>. Paths have no leading
 * slash, so Retrofit appends them to the base URL of whichever Retrofit instance creates the
 * proxy. Because the return type is Response, a non-2xx status does not throw; only transport or
 * conversion failures do.
 */
package com.android.ddat.device.api

import com.android.ddat.device.api.request.AdRenewRequest
import com.android.ddat.device.api.request.DeviceAdRequest
import com.android.ddat.device.api.request.DeviceAuthCodeRequest
import com.android.ddat.device.api.request.DeviceAuthRequest
import com.android.ddat.device.api.request.DeviceConnectLog
import com.android.ddat.device.api.request.DeviceFileListRequestBody
import com.android.ddat.device.api.request.DeviceNumberRequest
import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.android.ddat.device.api.request.GuideTypeRequest
import com.android.ddat.device.api.request.SoftNewestRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.EmptyRequest
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 设备相关API接口定义
 */
interface IDeviceApiService {

    @POST("shop/device/ad/renew")
    suspend fun adRenew(@Body req: AdRenewRequest): Response<BaseResponse>

    @POST("shop/device/ad")
    suspend fun deviceAd(@Body req: DeviceAdRequest): Response<BaseResponse>

    @POST("shop/device/connect/log")
    suspend fun deviceConnectLog(@Body req: DeviceConnectLog): Response<BaseResponse>

    @POST("device/file/list")
    suspend fun deviceFileList(@Body req: DeviceFileListRequestBody): Response<BaseResponse>

    @POST("equipment/binding/check")
    suspend fun equipmentBindingCheck(@Body req: DeviceNumberRequest): Response<BaseResponse>

    @POST("equipment/binding/save")
    suspend fun equipmentBindingSave(@Body req: EquipmentBindingSaveRequest): Response<BaseResponse>

    /**
     * Takes an EmptyRequest so a body is still serialized and sent even though the call carries no
     * parameters.
     */
    @POST("maps/status")
    suspend fun gMapEnable(@Body req: EmptyRequest): Response<BaseResponse>

    @POST("equipment/authentication/code")
    suspend fun getDeviceAuthCode(@Body req: DeviceAuthCodeRequest): Response<BaseResponse>

    @POST("guide/query")
    suspend fun guideQuery(@Body req: GuideTypeRequest): Response<BaseResponse>

    @POST("product/list")
    suspend fun productList(): Response<BaseResponse>

    @POST("product/soft/newest")
    suspend fun softNewest(@Body req: SoftNewestRequest): Response<BaseResponse>

    @POST("equipment/authentication/add")
    suspend fun submitAuthDevice(@Body req: DeviceAuthRequest): Response<BaseResponse>

    @Multipart
    @POST("sys/oss/file/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<BaseResponse>
}
