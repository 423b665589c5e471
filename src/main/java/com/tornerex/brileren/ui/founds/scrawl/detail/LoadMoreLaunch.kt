/*
 * Starts a load-more pass on the main dispatcher and hands its inputs to LoadMoreDialogLaunch,
 * which shows and hides the dialog when asked and reports failures as the error message.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LoadMoreLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val viewModel: ScrawlDetailV2ViewModel
) {
    suspend fun run(){
        withContext(Dispatchers.Main) {
            LoadMoreDialogLaunch(isShowDialog, baseViewModel, response, viewModel).run()
        }
    }
}
