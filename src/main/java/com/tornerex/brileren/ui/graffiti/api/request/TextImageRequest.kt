/*
 * Paging request with a page number, a page size, and integer wide and high values.
 */
package com.tornerex.brileren.ui.graffiti.api.request

data class TextImageRequest(
    val pageNo: Int,
    val pageSize: Int,
    val wide: Int,
    val high: Int
)
