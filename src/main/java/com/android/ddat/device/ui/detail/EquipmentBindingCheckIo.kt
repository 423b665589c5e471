/*
 * Runs the binding-check request on the IO dispatcher, wrapping it in the shared loading dialog
 * when isShowDialog is true.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceNumberRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.equipmentBindingCheckIo(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    req: DeviceNumberRequest,
) {
    if (isShowDialog)
        baseModel.showDialog.value = true
    // Any thrown failure other than cancellation is reported as the bind failure.
    try {
        withContext(Dispatchers.IO) {
            equipmentBindingCheckRequest(baseModel, viewModel, req)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host"))
            viewModel.bindFailed.value = e.message
        else
            viewModel.bindFailed.value = e.message
    } finally {
        // This is in finally so the dialog is hidden whether the request succeeds, fails or is
        // cancelled.
        if (isShowDialog)
            baseModel.showDialog.value = false
    }
}
