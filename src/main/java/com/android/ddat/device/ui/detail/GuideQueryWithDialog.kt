/*
 * Wraps the guide fetch with an optional loading dialog and error reporting: the flag is raised,
 * the fetch runs on IO, and finally lowers the flag whether the fetch succeeds or throws.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.guideQueryWithDialog(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: GuideTypeRequest
) {
    if (isShowDialog)
        model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            fetchGuide(request, model)
        }
    } catch (e: Throwable) {
        // host lookup failures are not shown to the user
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else
            errorMessage.value = e.message
    } finally {
        if (isShowDialog)
            model.showDialog.value = false
    }
}
