package com.tornerex.common.data.model

import com.tornerex.common.base.model.BaseEntity

/**
 * ID+分页 提交内容
 */
data class IdPageRequestBody(var id:String="",
                             var pageNo:Int=0,
                             var pageNum:Int=0,
                             var pageSize:Int=0) :BaseEntity
