/*
 * Starts guideQueryWithDialog from the main thread, so its dialog flag can be set through LiveData
 * value before the fetch itself moves to IO.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.guideQueryOnMain(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: GuideTypeRequest
) {
    withContext(Dispatchers.Main) {
        guideQueryWithDialog(isShowDialog, model, request)
    }
}
