/*
 * Sends a device connect log on the IO dispatcher, wrapped in the same optional loading dialog as
 * the ad request, and offers a main-dispatcher entry point as a view model extension.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceConnectLog
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceConnectLogLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    log: DeviceConnectLog
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            deviceConnectLogRequest(baseViewModel, viewModel, log)
        }
    } catch (e: Throwable) {
        e.message.toString().contains("Unable to resolve host")
    } finally {
        // The finally block hides the dialog after success or failure, so a thrown error never
        // leaves it showing.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}

internal suspend fun DeviceDetailViewModel.deviceConnectLogOnMain(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    req: DeviceConnectLog,
) =
    withContext(Dispatchers.Main) {
        deviceConnectLogLaunch(isShowDialog, baseModel, viewModel, req)
    }
