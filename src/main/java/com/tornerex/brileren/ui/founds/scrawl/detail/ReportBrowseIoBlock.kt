/*
 * Runs one browse report and keeps the dialog flag paired around it: the same isShowDialog value
 * gates both setting it to true and resetting it, so a caller that never opened the dialog never
 * closes it.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主线程内 `ScrawlDetailV2ViewModel.reportScrawlBrowse` 的块：负责 `showDialog` 的开关，
 * 并在 `withContext(Dispatchers.IO)` 中发浏览上报，异常被吞掉。
 */
internal class ReportBrowseIoBlock(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val vm: ScrawlDetailV2ViewModel,
    private val req: ScrawlBrowseRequest,
) {
    suspend fun run() {
        if (isShowDialog) model.showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                vm.postScrawlBrowse(model, req)
            }
        } catch (throwable: Throwable) {
            if (throwable.message.toString().contains("Unable to resolve host")) {
                throwable.message
            } else {
                throwable.message
            }
        } finally {
            // This runs in finally, so the dialog is reset whether postScrawlBrowse returns
            // normally or throws.
            if (isShowDialog) model.showDialog.value = false
        }
    }
}
