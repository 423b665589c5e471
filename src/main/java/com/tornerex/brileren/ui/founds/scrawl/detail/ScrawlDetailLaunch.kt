/*
 * Switches to the main dispatcher before delegating to scrawlDetailLaunchInner, because that
 * function sets the dialog flag and error values directly and only moves the request itself onto
 * IO.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scrawlDetailLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: ScrawlDetailV2ViewModel,
    request: ScrawlDetailRequest?
) {
    withContext(Dispatchers.Main) {
        scrawlDetailLaunchInner(isShowDialog, model, viewModel, request)
    }
}
