/*
 * Loads the user's info behind an optional loading dialog. The flag is raised first, the fetch
 * runs on IO, and the finally block lowers it whether the fetch succeeds, fails or is cancelled.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend  fun loadMyInfo(isShowDialog: Boolean, model: BaseViewModel, viewModel: SocialTaskCenterViewModel, userId: String) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    // Request failures from the fetch are caught here, so callers never receive them; cancellation is rethrown.
    try {
        withContext(Dispatchers.IO) {
            fetchUserInfo(userId, model, viewModel)
        }
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation reaching the caller's scope.
        if (e is CancellationException) throw e
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            e.message
        }
    } finally {
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
