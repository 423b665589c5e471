/*
 * Wraps the device-list query in an optional loading flag. It sets showDialog, runs
 * DeviceListRequestHandler on the IO dispatcher and turns any failure other than cancellation into
 * viewModel.errorMessage. It then clears the flag in finally on every path.
 */
package com.android.ddat.amap.task

import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceListLaunchHandler(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: AdTaskCenterViewModel,
    private val request: DeviceLocationQueryRequest
) {

    suspend fun run() {
        if (isShowDialog) baseViewModel.showDialog.value = true
        // Anything thrown by the query or its handling, other than cancellation, becomes
        // errorMessage instead of propagating.
        try {
            withContext(Dispatchers.IO) {
                DeviceListRequestHandler(
                    baseViewModel = baseViewModel,
                    viewModel = viewModel,
                    request = request
                ).run()
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; catching it here would keep a
            // cancelled caller running.
            if (e is CancellationException) throw e
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.errorMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            // Runs after success, after a handled error and after rethrown cancellation alike, so
            // a dialog shown above is not left set.
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}
