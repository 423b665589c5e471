/*
 * Sends a dynamic share request through the scrawl view model's repository and can show the shared
 * loading dialog while it runs. The dialog flag is set on Main, the request runs on IO, and the
 * response goes to dynamicShareResponse back on Main.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dynamicShareMain(
    isShowDialog: Boolean,
    viewModel:BaseViewModel,
    scrawlViewModel: ScrawlDetailV2ViewModel,
    body: DynamicShareRequestBody
){
    withContext(Dispatchers.Main){
        if (isShowDialog){
            viewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = scrawlViewModel.mRepository.dynamicShare(body)
                withContext(Dispatchers.Main){
                    dynamicShareResponse(response, viewModel)
                }
            }
        } catch (e: Throwable) {
            val msg = if (e.message.toString().contains("Unable to resolve host")){
                e.message
            }else{
                e.message
            }
        } finally {
            // This runs even when the request throws, so a dialog opened above is closed again.
            // The caught error is not rethrown.
            if (isShowDialog){
                viewModel.showDialog.value = false
            }
        }
    }
}
