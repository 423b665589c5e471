/*
 * Adds a reply (second-level comment) with the same flow as the first-comment launcher. run()
 * optionally sets showDialog, then runs AddSecondCommentRequest on Dispatchers.IO with the detail
 * view model filling three argument positions. Any error other than cancellation has its message
 * written to viewModel.errorMessage. The finally block clears showDialog under the same
 * isShowDialog condition, so the dialog flag never stays raised.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddSecondCommentLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val request: AddSecondCommentRequestBody,
) {
    suspend fun run(){
        if (isShowDialog) {
            baseViewModel.showDialog.value = true
        }
        try {
            // Errors from inside withContext are rethrown back in the caller's context, so the
            // catch blocks below run there, not on the IO dispatcher.
            withContext(Dispatchers.IO) {
                AddSecondCommentRequest(
                    baseViewModel,
                    viewModel,
                    request,
                    viewModel,
                    viewModel,
                ).run()
            }
        } catch (e: CancellationException) {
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
