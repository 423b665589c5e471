/*
 * Sends the binding save request through mRepository on the caller's dispatcher, which is IO when
 * reached from bindEquipmentGuarded. It then passes the response to bindEquipmentResponse on Main.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用仓库 `equipmentBindingSave` 并在主线程回调响应处理
 */
internal suspend fun DeviceDetailViewModel.bindEquipmentRequest(
    model: BaseViewModel,
    request: EquipmentBindingSaveRequest
) {
    // If this throws, response handling is skipped and the exception reaches the caller's catch.
    val response = mRepository.equipmentBindingSave(request)
    //在主线程中处理结果
    withContext(Dispatchers.Main) {
        bindEquipmentResponse(response, model)
    }
}
