/*
 * Runs a blacklist-cancel request on the IO dispatcher, optionally raising the shared model's
 * dialog flag around it and copying any non-cancellation failure's message into errorMessage.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ScrawlOthersViewModel.cancelBlacklistLaunch(
    showDialog: Boolean,
    model: BaseViewModel,
    addBlacklistRequest: AddBlacklistRequest
) {
    // The flag is raised before the try, so the finally clears it on success, failure or
    // cancellation.
    if (showDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            cancelBlacklistRequest(model, this@cancelBlacklistLaunch, addBlacklistRequest)
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation keeps propagating instead of being shown as an error.
        throw e
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        if (showDialog) model.showDialog.value = false
    }
}
