/*
 * Sends a follow-or-unfollow request for one list position on the IO dispatcher and can show a
 * loading dialog around it. Any thrown error has its message copied into errorMessage.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun attentionOrCancelAuthorLaunch(
    isShowDialog: Boolean,
    viewModel: BaseViewModel,
    newFansViewModel: NewFansViewModel,
    request: AttentionOrCancelAuthorRequest,
    position: Int
) {
    if (isShowDialog) viewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            newFansViewModel.attentionOrCancelAuthorRequest(viewModel, request, position)
        }
    } catch (e: Throwable) {
        newFansViewModel.errorMessage.value = if (e.message.toString()
                .contains("Unable to resolve host")
        ) {
            e.message
        } else {
            e.message
        }
    } finally {
        // This is in finally, so a dialog shown above is cleared after success, failure or
        // cancellation alike.
        if (isShowDialog) viewModel.showDialog.value = false
    }
}
