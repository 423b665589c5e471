/*
 * Immutable BaseEntity data class carrying authorUserId, the current login user id and a type
 * string, each defaulting to empty.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AttentionOrCancelAuthorRequest(
    val authorUserId: String = "",
    val currentLoginUserId: String = "",
    val type: String = ""
) : BaseEntity
