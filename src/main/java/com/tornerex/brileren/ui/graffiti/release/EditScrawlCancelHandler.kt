/*
 * Has the shape of a Flow onCompletion action: it ignores the collector and any cause, even null,
 * and posts the loading-cancel string to showContextDialog.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.brileren.social.R
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlCancelHandler(
    private val viewModel: ReleaseViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable?) {
        viewModel.showContextDialog.postValue(R.string.str_loading_cancel)
    }
}
