/*
 * Calls the repository's share for the given user id on the caller's dispatcher. It then hands the
 * response to ScrawlDetailShareResult on the Main dispatcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScrawlDetailShare(
    private val model: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel,
    private val userId: String,
) {
    suspend fun run() {
        val response = viewModel.mRepository.share(userId)
        withContext(Dispatchers.Main) { ScrawlDetailShareResult(response, model).run() }
    }
}
