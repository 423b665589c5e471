/*
 * Switches to the main dispatcher before calling equipmentBindingCheckIo, so the dialog flag is
 * set on the main thread; the IO switch happens inside that call.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceNumberRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.equipmentBindingCheckLaunch(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: DeviceDetailViewModel,
    req: DeviceNumberRequest,
) =
    withContext(Dispatchers.Main) {
        equipmentBindingCheckIo(
            isShowDialog,
            baseModel, viewModel, req
        )
    }
