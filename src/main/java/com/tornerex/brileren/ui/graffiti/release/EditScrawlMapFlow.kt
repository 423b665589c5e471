/*
 * A cold Flow<Unit>: each collect runs the upstream response flow again and sends every response
 * through EditScrawlMapCollector, which checks it and maps it to Unit.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EditScrawlMapFlow(
    private val upstream: Flow<BaseResponse>,
    private val request: EditScrawlRequest,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Each collect shares the one request object.
        upstream.collect(EditScrawlMapCollector(collector, request))
    }
}
