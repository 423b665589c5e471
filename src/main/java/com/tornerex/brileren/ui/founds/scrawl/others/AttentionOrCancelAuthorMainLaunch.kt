/*
 * Starts the follow/unfollow chain by switching to Dispatchers.Main and passing all four arguments
 * to AttentionOrCancelAuthorIoLaunch, so the showDialog and errorMessage writes made there run on
 * the main thread.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttentionOrCancelAuthorMainLaunch(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: ScrawlOthersViewModel,
    private val request: AttentionOrCancelAuthorRequest
) {
    // 运行在主线程 Dispatchers.Main
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            AttentionOrCancelAuthorIoLaunch(isShowDialog, model, viewModel, request).execute()
        }
    }
}
