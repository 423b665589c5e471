/*
 * Runs purviewClubRequest on the IO dispatcher. It can optionally raise the showDialog flag around
 * the request, and it reports failures through errorMessage. Both flags are written from the
 * caller's context.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runPurviewClubWithDialog(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: ClubSquareViewModel,
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            purviewClubRequest(model, viewModel)
        }
    } catch (throwable: Throwable) {
        // Both branches write the throwable's message to errorMessage.
        if (throwable.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = throwable.message
        } else {
            viewModel.errorMessage.value = throwable.message
        }
    } finally {
        // Runs on success and on failure, and clears the flag only when this call set it.
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
