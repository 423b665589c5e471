/*
 * Has the shape of a Flow onStart action: it ignores the collector and posts the uploading string
 * to showContextDialog.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.brileren.social.R
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlProgress(
    private val viewModel: ReleaseViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>) {
        viewModel.showContextDialog.postValue(R.string.str_uploading_dont_quit)
    }
}
