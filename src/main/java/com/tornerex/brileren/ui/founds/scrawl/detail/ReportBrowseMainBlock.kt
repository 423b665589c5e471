/*
 * Entry point for the browse report. It can be called from any dispatcher, and it returns only
 * after the IO call and the dialog reset have both completed inside the main-dispatcher block.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主协程：切到 `Dispatchers.Main` 执行 [ReportBrowseIoBlock]，其内层 `withContext(IO)` 发浏览上报。
 */
internal class ReportBrowseMainBlock(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val vm: ScrawlDetailV2ViewModel,
    private val req: ScrawlBrowseRequest,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ReportBrowseIoBlock(
                isShowDialog = isShowDialog,
                model = model,
                vm = vm,
                req = req
            ).run()
        }
    }
}
