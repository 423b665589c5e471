/*
 * Carries three optional string identifiers (author, IM account and current login user), each
 * defaulting to null, as one BaseEntity value.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class OtherUserInfoRequest(
    val authorUserId: String? = null,
    val imAccountId: String? = null,
    val currentLoginUserId: String? = null
) : BaseEntity
