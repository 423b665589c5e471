/*
 * Turns each flow emission into a send of the same request, showing the cancellable loading dialog
 * first.
 */
package com.tornerex.brileren.ui.personal.custom

import com.tornerex.brileren.data.bean.request.ServiceMessageRequestBody
import kotlinx.coroutines.flow.FlowCollector

internal class ServiceMessageCollector(
    private val viewModel: CustomViewModel,
    private val req: ServiceMessageRequestBody
) : FlowCollector<Unit> {
    /**
     * The emitted Unit value is ignored.
     */
    override suspend fun emit(it: Unit) {
        showLoadingCancel(viewModel)
        viewModel.serviceMessage(req)
    }
}
