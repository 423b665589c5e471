/*
 * Wraps the device endpoints of IDeviceApiService for its callers, each suspend method forwarding
 * its request object unchanged and returning the raw Retrofit Response. No status checking or
 * retry happens here, so callers inspect the HTTP status and BaseResponse themselves, and network
 * failures thrown by the call propagate out of these methods.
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
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody

class DeviceRepository: BaseRepository() {

    /**
     * 获取API服务
     */
    private val apiService: IDeviceApiService by lazy {
        // Kotlin's default lazy is synchronized, so the service proxy is built once on first use
        // even when several coroutines call in at the same time.
        RetrofitManager.instance.create(IDeviceApiService::class.java)
    }

    suspend fun adRenew(req:AdRenewRequest) = apiService.adRenew(req)

    suspend fun deviceAd(req: DeviceAdRequest) = apiService.deviceAd(req)

    suspend fun deviceConnectLog(req: DeviceConnectLog) = apiService.deviceConnectLog(req)

    suspend fun deviceFileList(req: DeviceFileListRequestBody) = apiService.deviceFileList(req)

    suspend fun equipmentBindingCheck(req: DeviceNumberRequest) = apiService.equipmentBindingCheck(req)

    suspend fun equipmentBindingSave(req: EquipmentBindingSaveRequest) = apiService.equipmentBindingSave(req)

    suspend fun gMapEnable(req: EmptyRequest) = apiService.gMapEnable(req)

    suspend fun getDeviceAuthCode(req: DeviceAuthCodeRequest) = apiService.getDeviceAuthCode(req)

    suspend fun guideQuery(req: GuideTypeRequest) = apiService.guideQuery(req)

    suspend fun softNewest(req: SoftNewestRequest) = apiService.softNewest(req)

    suspend fun submitAuthDevice(req: DeviceAuthRequest) = apiService.submitAuthDevice(req)

    /**
     * The caller builds the multipart part, including its form field name and file body; it is
     * sent as given.
     */
    suspend fun uploadFile(file: MultipartBody.Part) = apiService.uploadFile(file)
}
