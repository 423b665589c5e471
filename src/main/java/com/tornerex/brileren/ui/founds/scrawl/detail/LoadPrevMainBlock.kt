/*
 * The last step of the load chain: it returns to the main dispatcher and calls loadPrevResponse
 * with the response and both view models.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

class LoadPrevMainBlock(
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val scrawlViewModel: ScrawlDetailV2ViewModel
) {

    suspend fun load() {
        withContext(Dispatchers.Main) {
            loadPrevResponse(response, baseViewModel, scrawlViewModel)
        }
    }
}
