/*
 * Runs the club ratio fetch on the IO dispatcher. When asked, it shows the caller's loading dialog
 * around the fetch. Failures go to errorMessage.
 */
package com.android.ddat.activity.clubdetail

import com.android.ddat.activity.request.CommunityRatioRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClubDetailViewModel.getClubRatioBody(
    showDialog: Boolean,
    viewModel: BaseViewModel,
    request: CommunityRatioRequest,
) {
    if (showDialog) {
        viewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            getClubRatioRequest(viewModel, request)
        }
    } catch (throwable: Throwable) {
        // Host-resolution failures, which mean there is no network, produce no message. Any other
        // exception's message is published to errorMessage.
        if (throwable.message.toString().contains("Unable to resolve host")) {
            // no network: the error message is not shown
            throwable.message
        } else {
            errorMessage.value = throwable.message
        }
    }finally {
        // The finally block hides the dialog even after an exception, so every show is matched by
        // a hide.
        if (showDialog) {
            viewModel.showDialog.value = false
        }
    }
}
