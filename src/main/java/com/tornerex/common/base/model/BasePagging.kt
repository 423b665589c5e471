/*
 * Holds one page of typed records with its paging counters. Every field has a default, so the
 * class can be built with no arguments.
 */
package com.tornerex.common.base.model

data class BasePagging<T>(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<T> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
