/*
 * Wraps an upstream flow so that only responses with success set reach the downstream collector;
 * any failed response throws IllegalStateException carrying its text.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.tornerex.common.base.model.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

//新增涂鸦返回值处理异常Flow
class ScrawlResponseFlow(private val upstream: Flow<BaseResponse>) : Flow<BaseResponse>{
    override suspend fun collect(collector: FlowCollector<BaseResponse>) {
        upstream.collect(object : FlowCollector<BaseResponse> {
            override suspend fun emit(value: BaseResponse) {
                if (!value.success) {
                    // Throwing aborts upstream collection, so later responses are never processed.
                    throw IllegalStateException(value.toString())
                }else{
                    collector.emit(value)
                }
            }
        })
    }
}
