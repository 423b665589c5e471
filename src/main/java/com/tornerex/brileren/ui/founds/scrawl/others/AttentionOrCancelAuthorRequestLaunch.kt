/*
 * Calls the repository on the caller's dispatcher and then hands the response to
 * AttentionOrCancelAuthorResultHandler on Dispatchers.Main, because the handler writes view model
 * state.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttentionOrCancelAuthorRequestLaunch(
    private val model: BaseViewModel,
    private val viewModel: ScrawlOthersViewModel,
    private val request: AttentionOrCancelAuthorRequest
) {
    /**
     * Exceptions from the repository call are not caught here; they reach the catch in
     * AttentionOrCancelAuthorIoLaunch.
     */
    suspend fun execute() {
        // 发起请求
        val response = viewModel.mRepository.attentionOrCancelAuthor(request)

        // 切换到主线程处理结果
        withContext(Dispatchers.Main) {
            // 使用 AttentionOrCancelAuthorResultHandler 来处理请求结果
            AttentionOrCancelAuthorResultHandler(response, model, viewModel, request).handle()
        }
    }
}
