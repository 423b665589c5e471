/*
 * Paging request with a page number, a page size, and maxHigh and maxWith as strings.
 */
package com.tornerex.brileren.ui.graffiti.api.request

data class StarScrawlRequest(
    val maxHigh: String,
    val maxWith: String,
    val pageNum: Int,
    val pageSize: Int
)
