/*
 * Runs ScrawlDetailShare on the IO dispatcher, showing the loading dialog first when isShowDialog
 * is true. The showDialog writes stay on the caller's dispatcher, because only the share call is
 * moved to IO.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScrawlDetailShareLauncher(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel,
    private val userId: String,
) {
    suspend fun run() {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) { ScrawlDetailShare(model, viewModel, userId).run() }
        } catch (e: Throwable) {
            // Errors are read but not reported for sharing
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
        } finally {
            // This runs after success or any caught throwable, so a dialog opened above is always
            // hidden again.
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
