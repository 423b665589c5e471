/*
 * Wraps the user-info fetch with an optional loading dialog and error reporting. It shows the
 * dialog, runs UserinfoLoader on IO, and hides the dialog in finally whatever the outcome.
 */
package com.android.ddat.social.withdraw

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserinfoRequestRunner(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: CreateWithdrawAccountViewModel,
    private val userId: String
) {

    suspend fun run() {
        if (isShowDialog) {
            model.showDialog.value = true
        }

        try {
            withContext(Dispatchers.IO) {
                UserinfoLoader(model, viewModel, userId).load()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels instead of being reported as
            // an error.
            throw e
        } catch (e: Throwable) {
            // Host-resolution failures set no error message, and any other failure's message goes
            // to errorMessage.
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
