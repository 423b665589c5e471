/*
 * Calls the repository's connect log endpoint on the caller's dispatcher, then passes the raw
 * Retrofit response to deviceConnectLogResult.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceConnectLog
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deviceConnectLogRequest(
    baseViewModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    log: DeviceConnectLog
): Unit {
    // An exception thrown here propagates up to the catch in deviceConnectLogLaunch.
    val response = viewModel.mRepository.deviceConnectLog(log)
    // The response is handled on the main thread
    return withContext(Dispatchers.Main) {
        deviceConnectLogResult(response, baseViewModel)
    }
}
