/*
 * Runs one follow or unfollow request: it optionally raises the shared showDialog flag, runs
 * AttentionOrCancelAuthorRequestLaunch on Dispatchers.IO, and puts the message of any failure
 * other than cancellation into errorMessage. The flag is lowered in finally, so it is cleared
 * after success, failure and cancellation alike.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttentionOrCancelAuthorIoLaunch(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: ScrawlOthersViewModel,
    private val request: AttentionOrCancelAuthorRequest
) {

    suspend fun execute() {
        // 如果需要显示对话框
        if (isShowDialog) {
            model.showDialog.value = true
        }

        // Any Throwable from the request other than cancellation, including network failures,
        // ends up as errorMessage.
        try {
            // 在 IO 线程中执行请求
            withContext(Dispatchers.IO) {
                // 使用 AttentionOrCancelAuthorRequestLaunch 发起请求
                AttentionOrCancelAuthorRequestLaunch(model, viewModel, request).execute()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops, rather than being shown as an
            // error.
            throw e
        } catch (e: Throwable) {
            // 错误处理逻辑
            if (e.message.toString().contains("Unable to resolve host")) {
                viewModel.errorMessage.value = e.message
            } else {
                viewModel.errorMessage.value = e.message
            }
        } finally {
            // 隐藏对话框
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
