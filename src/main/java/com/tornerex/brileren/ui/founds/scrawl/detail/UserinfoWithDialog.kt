/*
 * Runs userinfoRequest on the IO dispatcher while an optional dialog flag is raised.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun userinfoWithDialog(
    isShowDialog: Boolean,
    viewModel: BaseViewModel,
    scrawl: ScrawlDetailV2ViewModel,
    userId: String,
){
    // Called from the main dispatcher by userinfoOnMain, so the flag is set there before the
    // request moves to IO.
    if (isShowDialog) {
        viewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            userinfoRequest(viewModel, scrawl, userId)
        }
    } catch (it: Throwable) {
        // The error message is read but not reported
        if (it.message.toString().contains("Unable to resolve host")) {
            it.message
        } else {
            it.message
        }
    } finally {
        // Runs whether the request succeeds or throws, so the dialog flag does not stay raised.
        if (isShowDialog) {
            viewModel.showDialog.value = false
        }
    }
}
