/*
 * Like the error handlers, but stores the failure's message in saveScrawlError, then posts the
 * loading-cancel string to showContextDialog.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.brileren.social.R
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlSaveErrorHandler(
    private val viewModel: ReleaseViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        viewModel.saveScrawlError.run { value = e.message }
        viewModel.showContextDialog.postValue(R.string.str_loading_cancel)
    }
}
