/*
 * Adds a first-level comment on an IO thread and reports failures to the detail view model. run()
 * optionally raises the base view model's showDialog flag and runs AddFirstCommentRequest inside
 * withContext(Dispatchers.IO), passing the detail view model in three argument positions. Any
 * non-cancellation error's message goes to viewModel.errorMessage. The finally block lowers the
 * flag again on success, failure or cancellation.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddFirstCommentLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val request: AddFirstCommentRequestBody,
) {
    suspend fun run(){
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                AddFirstCommentRequest(
                    baseViewModel,
                    viewModel,
                    request,
                    viewModel,
                    viewModel,
                ).run()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels; otherwise the Throwable
            // branch below would catch it and report it as an error message.
            throw e
        } catch (e: Throwable) {
            // 特定处理错误信息
            if (e.message.toString().contains("Unable to resolve host")){
                viewModel.errorMessage.value = e.message
            }
            else{
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog){
                baseViewModel.showDialog.value = false
            }
        }
    }
}
