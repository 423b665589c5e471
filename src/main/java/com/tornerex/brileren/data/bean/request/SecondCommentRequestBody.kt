/*
 * Paging body keyed by a first-level and a second-level comment id. Every field is var, with a
 * default of an empty string or 0.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SecondCommentRequestBody(
    /**
     * 第一层评论id
     */
    var firstCommentId: String = "",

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
     * 第二层评论id
     */
    var secondCommentId: String = ""
) : BaseEntity
