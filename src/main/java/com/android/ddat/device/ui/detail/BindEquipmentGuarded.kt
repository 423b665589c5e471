/*
 * Runs the device binding save request off the main thread and shows the dialog around it when
 * asked. Any error it throws is turned into errorMessage and bindFailed values.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 调度器上执行绑定请求，并统一异常映射与 showDialog 控制
 */
internal suspend fun DeviceDetailViewModel.bindEquipmentGuarded(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: EquipmentBindingSaveRequest
) {
    // The dialog flag is set before the call and cleared in finally, so it is reset both when the
    // request succeeds and when it throws.
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        // Only the repository call runs on IO, because bindEquipmentRequest switches back to Main
        // to handle the response.
        withContext(Dispatchers.IO) {
            bindEquipmentRequest(model, request)
        }
    } catch (throwable: Throwable) {
        // Both branches store the message, which may be null, in errorMessage and bindFailed.
        if (throwable.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = throwable.message
            bindFailed.value = throwable.message
        } else {
            errorMessage.value = throwable.message
            bindFailed.value = throwable.message
        }
    } finally {
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
