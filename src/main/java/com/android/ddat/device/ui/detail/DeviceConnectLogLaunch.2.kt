package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceConnectLog
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the connect-log request on the main dispatcher and suspends the caller until it finishes.
 */
internal suspend fun DeviceDetailViewModel.deviceConnectLogLaunch(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    req: DeviceConnectLog,
) =
    withContext(Dispatchers.Main) {
        deviceConnectLogRequest(isShowDialog, baseModel, viewModel, req)
    }
