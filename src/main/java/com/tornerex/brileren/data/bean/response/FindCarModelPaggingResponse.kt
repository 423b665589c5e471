/*
 * Holds one page of car model records with current, pages, size and total counters.
 */
package com.tornerex.brileren.data.bean.response

data class FindCarModelPaggingResponse(
    var current: Int = 0,
    var pages: Int = 0,
    var records: List<FindCarModelRecord> = emptyList(),
    var size: Int = 0,
    var total: Int = 0
)
