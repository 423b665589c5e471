/*
 * Holds one service message entry, implementing BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Only isError is mutable and defaulted; every other field is required.
 */
data class ServiceMessageResponse(
    val avatar: String,
    val content: String,
    val createTime: String,
    val id: String,
    val identityType: Int,
    val nickname: String,
    val pics: String,
    var isError: Boolean = false
) : BaseEntity
