package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 二级评论-分页 查询参数Dto
 */
data class SecondCommentRequestBody(
    //一级评论Id
    var firstCommentId: String = "",
     //当前页起始位置
    var pageNo: Int = 0,
    //当前页
    var pageNum: Int = 0,
    //每页记录数
    var pageSize: Int = 0,
    //二级评论Id
    var secondCommentId: String = "",
) : BaseEntity
