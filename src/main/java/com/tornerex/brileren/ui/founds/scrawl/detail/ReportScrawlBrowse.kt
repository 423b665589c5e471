/*
 * Sends a scrawl browse request through the detail view model's repository, then hands the
 * response to handleScrawlBrowseResponse on the main dispatcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseViewModel.reportScrawlBrowse(mViewModel: ScrawlDetailV2ViewModel, request: ScrawlBrowseRequest) {
    mViewModel.mRepository.scrawlBrowse(request).let {
        withContext(Dispatchers.Main) {
            handleScrawlBrowseResponse(it)
        }
    }
}
