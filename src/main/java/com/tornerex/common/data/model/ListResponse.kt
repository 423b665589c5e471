/*
 * Holds a paged list response: this page's records, which may be null, plus page count, size and
 * total.
 */
package com.tornerex.common.data.model

data class ListResponse<T>(
    val current: Int = 0,
    val optimizeCountSql: Boolean = false,
    val pages: Int = 0,
    val records: List<T>? = null,
    val searchCount: Boolean = false,
    val size: Int = 0,
    val total: Int = 0
)
