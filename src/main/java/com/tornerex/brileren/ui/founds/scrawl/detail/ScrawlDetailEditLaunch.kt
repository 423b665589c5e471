/*
 * Fetches scrawl detail through the view model's repository on the calling dispatcher, then
 * switches to the main dispatcher so scrawlDetailEditResponse can update view model values;
 * exceptions from the repository call propagate to the caller.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scrawlDetailEditLaunch(
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel,
    request: ScrawlDetailRequest?
) {
    val execute = viewModel.mRepository.scrawlDetail(request)
    withContext(Dispatchers.Main) {
        scrawlDetailEditResponse(execute, model, viewModel)
    }
}
