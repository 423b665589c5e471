/*
 * End collector for the edit chain: each Unit it receives posts a fixed success message and the
 * string "success" to _releaseCallback.
 */
package com.tornerex.brileren.ui.graffiti.release

import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlSuccessHandler(
    private val viewModel: ReleaseViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.successMessage.postValue("添加成功")
        viewModel._releaseCallback.postValue("success")
    }
}
