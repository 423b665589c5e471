package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LoadMoreDialogLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val viewModel: ScrawlDetailV2ViewModel
) {
    suspend fun run(){
        if (isShowDialog) baseViewModel.showDialog.value = true
        try {
             // Any Throwable from the I/O step is caught below and shown as the error message;
             // cancellation is passed on to the caller.
             withContext(Dispatchers.IO) {
                 LoadMoreIoLaunch(baseViewModel, response, viewModel).run()
             }
        } catch (e: Throwable){
            if (e is CancellationException) throw e
            viewModel.errorMessage.value = e.message
        }finally {
            // Cleared in finally, so the flag is reset whether the I/O step finishes or throws.
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}
