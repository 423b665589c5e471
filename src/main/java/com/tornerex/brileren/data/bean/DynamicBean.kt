/*
 * Immutable data holder for one posted item, implementing BaseEntity, with a default value for
 * every field.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * Every field defaults to an empty string or zero, so an instance can be built with no arguments.
 */
data class DynamicBean(
    val avatar: String = "",
    val commentNum: Int = 0,
    val content: String = "",
    val createTime: String = "",
    val dynamicId: String = "",
    val isAttention: Int = 0,
    val likeNum: Int = 0,
    val nickname: String = "",
    val pics: String = "",
    val publishArea: String = "",
    val topic: String = "",
    val userId: String = ""
) : BaseEntity
