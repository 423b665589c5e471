package com.android.ddat.social.withdraw

import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun withdrawAccountWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: CreateWithdrawAccountViewModel,
    request: CreateWithdrawAccountRequest
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    // The finally block hides the dialog on success, failure or cancellation, matching the show
    // above.
    try {
        withContext(Dispatchers.IO) {
            requestWithdrawAccount(baseViewModel, viewModel, request)
        }
    } catch (throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        // Host lookup failures are not reported to the user
        if (throwable.message.toString()
                .contains("Unable to resolve host")
        ) {
            throwable.message
        } else {
            // Any other non-cancellation exception, including one thrown while handling the response, reports its
            // message. That message may be null.
            val errorMessage = throwable.message
            viewModel._submitResult.value = false
            viewModel.errorMessage.value = errorMessage
        }
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
