package com.android.ddat.task

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SocialTaskCenterViewModel.fetchCanSignActivityWithDialog(isShowDialog: Boolean) {
    if (isShowDialog) {
        showDialog.value = true
    }
    // Failures other than cancellation are caught, so the dialog is still hidden afterwards; the fetch itself runs on IO.
    runCatching {
        withContext(Dispatchers.IO) {
            fetchCanSignActivity()
        }
    }.onFailure {
        if (it is CancellationException) {
            if (isShowDialog) {
                showDialog.value = false
            }
            throw it
        }
        // the message is read in both cases but not used further
        if (it.message.toString().contains("Unable to resolve host")) {
            it.message
        } else {
            it.message
        }
    }
    if (isShowDialog) {
        showDialog.value = false
    }
}
