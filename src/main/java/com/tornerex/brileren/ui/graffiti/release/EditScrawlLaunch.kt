/*
 * Builds the response flow for an edit through the view model's launchFlow, which sends the shared
 * request to the repository.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.flow.Flow

internal class EditScrawlLaunch(
    private val viewModel: ReleaseViewModel,
    private val request: EditScrawlRequest,
) {
    suspend operator fun invoke(unit: Unit): Flow<BaseResponse> {
        return viewModel.launchFlow {
            // Changes the shared request in place and removes every newline, so "a\nb" becomes
            // "ab".
            request.scrawlTitle = request.scrawlTitle.replace("\n", "")
            viewModel.mRepository.editScrawl(request)
        }
    }
}
