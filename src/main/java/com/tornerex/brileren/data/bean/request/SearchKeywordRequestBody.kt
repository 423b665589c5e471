/*
 * Mutable paging and keyword body. Its fields are var, so a caller can reuse one instance across
 * pages.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SearchKeywordRequestBody(
    /**
     * 页号
     */
    var pageNo: Int = 0,

    var pageNum: Int = 0,

    /**
     * 页面显示条数
     */
    var pageSize: Int = 0,

    /**
     * 关键字（搜索）
     */
    var searchKeyword: String = ""
) : BaseEntity
