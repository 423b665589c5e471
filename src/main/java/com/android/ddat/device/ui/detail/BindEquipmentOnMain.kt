/*
 * Entry point that runs the guarded binding flow on the main dispatcher, so the dialog and error
 * values are written from the main thread.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程包裹绑定流程，与 UI 弹窗状态一致
 */
internal suspend fun DeviceDetailViewModel.bindEquipmentOnMain(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: EquipmentBindingSaveRequest
) {
    // The network call inside still leaves Main through its own IO switch.
    withContext(Dispatchers.Main) {
        bindEquipmentGuarded(isShowDialog, model, request)
    }
}
