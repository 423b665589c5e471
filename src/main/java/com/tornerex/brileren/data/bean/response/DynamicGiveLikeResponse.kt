/*
 * Holds one like record for a dynamic as a mutable data class that implements BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field has an empty-string or zero default, so an instance built with no arguments is
 * valid.
 */
data class DynamicGiveLikeResponse(
    var avatar: String = "",
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Int = 0,
    var giveLikeObjectContent: String = "",
    var giveLikeObjectId: String = "",
    var giveLikeUserId: String = "",
    var id: String = "",
    var isAttention: Int = 0,
    var nickname: String = "",
    var type: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = ""
) : BaseEntity
