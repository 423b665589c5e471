/*
 * Runs the guide query on the IO dispatcher and copies the message of any thrown error into the
 * view model's error message. When asked to, it raises the base model's showDialog flag for the
 * duration of the call.
 */
package com.android.ddat.activity.square

import com.android.ddat.activity.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun guideQueryDialog(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: ClubSquareViewModel,
    params: GuideTypeRequest) {
    if (isShowDialog) baseModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            guideQueryRequest(baseModel, viewModel,params)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        // Runs in finally, so the flag also drops when the request throws.
        if (isShowDialog) baseModel.showDialog.value = false
    }
}
