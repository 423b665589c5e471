/*
 * Holds the fields of a message returned after one is added, as a BaseEntity data class where
 * every property has a default value.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * position defaults to -1, and delFlag defaults to a fresh Any() rather than null.
 */
data class AddMessageResponse(
    var content: String = "",
    var conversationId: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Any? = Any(),
    var id: String = "",
    var identityType: Int = 0,
    var pics: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = "",
    var position:Int = -1
): BaseEntity
