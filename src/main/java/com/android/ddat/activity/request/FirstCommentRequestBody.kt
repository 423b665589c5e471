package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

// 用户评论请求
data class FirstCommentRequestBody(
    var firstCommentId: String = "",
    var id: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var secondCommentId: String = "",
    var type: String = ""
): BaseEntity
