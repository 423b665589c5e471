/*
 * Switches to the main dispatcher before calling deviceAdLaunch, so its showDialog writes happen
 * there, while the request itself still moves to IO.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceAdRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceAdMainLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    request: DeviceAdRequest
) =
    withContext(Dispatchers.Main) {
        deviceAdLaunch(
            isShowDialog,
            baseViewModel,
            viewModel,
            request
        )
    }
