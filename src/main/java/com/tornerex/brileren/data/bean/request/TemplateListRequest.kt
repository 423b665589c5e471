/*
 * Mutable paging and size fields default to zero; pageNo and pageNum are separate fields, each set
 * on its own.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TemplateListRequest(
    var high: Int = 0, // 100
    var pageNo: Int = 0, // 1
    var pageNum: Int = 0, // 1
    var pageSize: Int = 0, // 10
    var wide: Int = 0, // 100
    var id: String? = null // 此字段为选填字段，分页不需要次字段
) : BaseEntity
