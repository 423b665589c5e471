/*
 * Checks each edit response and passes Unit downstream only on success. A failed response throws
 * IllegalStateException with the server message.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlMapCollector(
    private val collector: FlowCollector<Unit>,
    private val request: EditScrawlRequest,
) : FlowCollector<BaseResponse> {
    override suspend fun emit(value: BaseResponse) {
        // Runs before the success check, so compressPics is overwritten even when the response
        // fails.
        request.compressPics = value.result.toString()
        if (!value.success) throw IllegalStateException(value.message.toString())
        collector.emit(Unit)
    }
}
