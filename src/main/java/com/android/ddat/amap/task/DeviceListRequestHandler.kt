/*
 * Makes the repository call on whatever dispatcher the caller chose, which is IO from the launch
 * step. It then moves to Main so DeviceListResponseHandler can write its results into the view
 * models.
 */
package com.android.ddat.amap.task

import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeviceListRequestHandler(
    private val baseViewModel: BaseViewModel,
    private val viewModel: AdTaskCenterViewModel,
    private val request: DeviceLocationQueryRequest
) {

    suspend fun run() {
        // Exceptions from this call propagate to the catch in DeviceListLaunchHandler.
        val response = viewModel.mRepository.queryDeviceList(request)
        withContext(Dispatchers.Main) {
            DeviceListResponseHandler(
                response = response,
                baseViewModel = baseViewModel,
                viewModel = viewModel
            ).handle()
        }
    }
}
