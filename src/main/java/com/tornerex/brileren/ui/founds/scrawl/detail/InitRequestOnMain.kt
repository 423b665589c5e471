/*
 * Moves onto the main dispatcher before handling a scrawl response, because handleScrawlResponse
 * writes view-model state such as the list callback.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun initRequestOnMain(
    viewModel: BaseViewModel,
    response: Response<*>,
    scrawl: ScrawlDetailV2ViewModel,
) {
    withContext(Dispatchers.Main) {
        handleScrawlResponse(response, viewModel, scrawl)
    }
}
