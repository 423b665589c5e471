/*
 * Runs cancelBlacklistInner on the IO dispatcher and can show a loading dialog through
 * baseViewModel's showDialog for the length of the call. Any thrown failure becomes an
 * errorMessage value.
 */
package com.tornerex.brileren.ui.personal.notification

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BlacklistViewModel.cancelBlacklistWithDialog(
    dialog: Boolean,
    baseViewModel: BaseViewModel,
    addBlacklistRequest: AddBlacklistRequest,
    addRequest: AddBlacklistRequest
) {
    if (dialog) {
        // The dialog flag is raised before switching threads, so it is visible while the work
        // runs.
        baseViewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            cancelBlacklistInner(baseViewModel, addRequest)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        // The finally block clears the dialog after both success and failure, but only if this
        // call raised it.
        if (dialog) {
            baseViewModel.showDialog.value = false
        }
    }
}
