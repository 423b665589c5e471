/*
 * Adapts an upstream flow of BaseResponse values into Unit signals, storing each response's result
 * as the request's coordinateUrl before success is checked.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

class EditScrawlCoordinateCollector(
    private val collector: FlowCollector<Unit>,
    private val request: EditScrawlRequest
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-BaseResponse value makes this cast throw.
        val response = value as BaseResponse
        // 先写入上传结果，失败时抛出异常
        request.coordinateUrl = response.result.toString()
        if (!response.success) {
            throw IllegalStateException(response.message.toString())
        }
        collector.emit(Unit)
    }
}
