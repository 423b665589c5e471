/*
 * Holds a user id, a nickname and page number and size; every field has a default, so a
 * no-argument instance can be built.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AttentionRequest(
    val currentLoginUserId: String = "",
    val nickname: String = "",
    val pageNum: Int = 0,
    val pageSize: Int = 0
) : BaseEntity
