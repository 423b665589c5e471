/*
 * Has the shape of a Flow catch action: it records the failure's message in errorMessage and posts
 * the loading-cancel string, emitting nothing downstream.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.brileren.social.R
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlErrorHandler2(
    private val viewModel: ReleaseViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>, e: Throwable) {
        // A throwable with no message sets errorMessage to null.
        viewModel.errorMessage.run { value = e.message }
        viewModel.showContextDialog.postValue(R.string.str_loading_cancel)
    }
}
