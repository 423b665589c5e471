/*
 * Bundles a goods name with a page number and page size, and every field is required.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PageGoodsRequest(
    val goodsName: String,
    val pageNum: Int,
    val pageSize: Int
) : BaseEntity
