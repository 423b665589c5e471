/*
 * Holds maxHigh, maxWith, page number and page size as Ints that all default to zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class BackgroundListRequest(
    val maxHigh: Int = 0,
    val maxWith: Int = 0,
    val pageNum: Int = 0,
    val pageSize: Int = 0
) : BaseEntity
