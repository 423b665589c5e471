/*
 * Wraps the load in an optional busy dialog and error capture. It sets showDialog before the work,
 * runs LoadPrevMainBlock inside an IO context, and clears showDialog in finally. As a result the
 * dialog is hidden after success, failure or cancellation.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

class LoadPrevIoBlock(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val scrawlViewModel: ScrawlDetailV2ViewModel
) {
    suspend fun load() {
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        // Throwables raised while loading stop here and are shown as the error message; only
        // cancellation is rethrown.
        try {
            withContext(Dispatchers.IO) {
                LoadPrevMainBlock(baseViewModel, response, scrawlViewModel).load()
            }
        } catch (e: Throwable) {
            // Rethrowing cancellation keeps a cancelled coroutine from being reported as an error
            // message.
            if (e is CancellationException) throw e
            scrawlViewModel.errorMessage.value = e.message
        } finally {
            if (isShowDialog) {
                baseViewModel.showDialog.value = false
            }
        }
    }
}
