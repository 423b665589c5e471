/*
 * Wraps an upstream flow so each collection routes its values through EditScrawlPicsCollector,
 * which fills the shared request's pics and emits Unit.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditScrawlPicsFlow(
    private val flow: Flow<Any?>,
    private val request: EditScrawlRequest
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect(EditScrawlPicsCollector(collector, request))
    }
}
