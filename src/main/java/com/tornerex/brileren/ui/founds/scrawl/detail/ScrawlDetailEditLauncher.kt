/*
 * Switches to the Main dispatcher before running ScrawlDetailEditBody. The body's showDialog and
 * message writes therefore run there, and only the edit work itself moves to IO.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScrawlDetailEditLauncher(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel,
    private val request: ScrawlDetailRequest,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ScrawlDetailEditBody(isShowDialog, baseViewModel, viewModel, request).run()
        }
    }
}
