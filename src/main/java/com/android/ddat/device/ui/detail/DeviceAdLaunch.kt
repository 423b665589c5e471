/*
 * Runs the device ad request on the IO dispatcher while optionally showing the shared loading
 * dialog, and stores any thrown error's message in the view model.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceAdRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceAdLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    request: DeviceAdRequest
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            viewModel.requestDeviceAd(baseViewModel, request)
        }
    } catch (e: Throwable) {
        viewModel.errorMessage.value = if (e.message.toString().contains("Unable to resolve host")) e.message else e.message
    } finally {
        // Sits in finally so the dialog is hidden whether the request returns or throws.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
