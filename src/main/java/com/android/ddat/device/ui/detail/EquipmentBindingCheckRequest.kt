/*
 * Calls the repository on the caller's dispatcher, which is IO when reached through
 * equipmentBindingCheckIo, then passes the raw Retrofit response to equipmentBindingCheckResult on
 * the main dispatcher.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.DeviceNumberRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.equipmentBindingCheckRequest(
    baseModel: BaseViewModel, viewModel: DeviceDetailViewModel, req: DeviceNumberRequest,
) {
    val response = mRepository.equipmentBindingCheck(req)
    withContext(Dispatchers.Main) {
        equipmentBindingCheckResult(
            response, baseModel, viewModel
        )
    }
}
