package com.tornerex.common.data.model

import com.tornerex.common.base.model.BaseEntity

/**
 * 分页提交内容
 */
data class PageRequestBody(var pageNo: Int = 0,
                          var pageSize: Int = 0) :BaseEntity
