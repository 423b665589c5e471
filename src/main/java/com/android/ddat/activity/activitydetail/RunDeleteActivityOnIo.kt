/*
 * Wraps the delete call with the loading dialog and error reporting. The dialog flag is raised,
 * the request runs on IO, and the flag is cleared in finally even when the call fails.
 */
package com.android.ddat.activity.activitydetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runDeleteActivityOnIo(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: ActivityDetailViewModel,
    request: IdRequest,
) {
    if (isShowDialog) baseModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            fetchDeleteActivityResponse(baseModel, viewModel, request)
        }
    } catch (e: Throwable) {
        // host resolution failures are not reported to the user
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            // Any other throwable, including one thrown by the response handler, posts its message
            // as errorMessage, and that message may be null.
            viewModel.errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) baseModel.showDialog.value = false
    }
}
