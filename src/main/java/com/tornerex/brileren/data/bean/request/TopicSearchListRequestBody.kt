/*
 * Mutable request model pairing paging values with a topic filter; unset numbers are zero and an
 * unset topic is empty.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TopicSearchListRequestBody(
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var topic: String = ""
) : BaseEntity {
    override fun toString(): String {
        return "TopicSearchListRequestBody(pageNo=$pageNo, pageNum=$pageNum, pageSize=$pageSize, topic=$topic)"
    }
}
