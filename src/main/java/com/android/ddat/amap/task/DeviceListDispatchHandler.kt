/*
 * Switches to the main dispatcher and hands the device-list query to DeviceListLaunchHandler,
 * which runs the rest of the chain from there. The call suspends until that whole chain finishes.
 */
package com.android.ddat.amap.task

import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceListDispatchHandler(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: AdTaskCenterViewModel,
    private val request: DeviceLocationQueryRequest
) {

    suspend fun run() {
        // The launch step sets showDialog.value before it leaves this context, so it runs on Main.
        withContext(Dispatchers.Main) {
            DeviceListLaunchHandler(
                isShowDialog = isShowDialog,
                baseViewModel = baseViewModel,
                viewModel = viewModel,
                request = request
            ).run()
        }
    }
}
