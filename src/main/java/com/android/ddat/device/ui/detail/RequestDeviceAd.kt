/*
 * Fetches the device ad through the repository on the caller's dispatcher, then hands the response
 * to handleDeviceAdResponse on the main thread.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceAdRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取设备广告
 */

internal suspend fun DeviceDetailViewModel.requestDeviceAd(
    model: BaseViewModel,
    params: DeviceAdRequest
) {
    val result = mRepository.deviceAd(params)
    withContext(Dispatchers.Main) {

        handleDeviceAdResponse(result, model)
    }
}
