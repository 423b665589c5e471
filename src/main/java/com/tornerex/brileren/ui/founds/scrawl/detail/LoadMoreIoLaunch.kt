/*
 * Runs the load-more response handling on the main dispatcher by passing its three inputs to
 * LoadMoreResponse, even when called from an I/O context.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LoadMoreIoLaunch(
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val viewModel: ScrawlDetailV2ViewModel
){

    suspend fun run(){
        // Switches back to Main so the view model updates run there.
        withContext(Dispatchers.Main) {
            LoadMoreResponse(response, baseViewModel, viewModel).run()
        }
    }

}
