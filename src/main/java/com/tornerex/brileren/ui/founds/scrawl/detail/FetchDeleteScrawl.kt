/*
 * Sends a scrawl delete through the repository, then handles the response on the main thread.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * request is sent; deleteRequest only supplies the scrawlId posted on success.
 */
internal suspend fun fetchDeleteScrawl(
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel,
    request: DeleteScrawlRequest,
    deleteRequest: DeleteScrawlRequest
) {
    val response = viewModel.mRepository.deleteScrawl(request)
    withContext(Dispatchers.Main) {
        handleDeleteResponse(response, model, viewModel, deleteRequest)
    }
}
