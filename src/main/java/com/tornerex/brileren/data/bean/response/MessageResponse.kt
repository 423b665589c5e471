/*
 * Describes one message held in the paging response's records, with title, summary, read flag,
 * integral value, link and avatar; no field has a default.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class MessageResponse(
    var createTime: String,
    var flowType: Int,
    var integral: Int,
    var isRead: Int,
    var markId: String,
    var officialAvatar: String,
    var produceObjectId: String,
    var produceType: Int,
    var summarize: String,
    var title: String,
    var url: String
) : BaseEntity
