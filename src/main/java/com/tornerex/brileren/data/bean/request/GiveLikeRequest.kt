/*
 * Holds the fields of a like request as strings, each defaulting to empty, so callers may set only
 * some.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GiveLikeRequest(
    val currentLoginUserId: String = "",
    val giveLikeFlag: String = "",
    val giveLikeObjectContent: String = "",
    val giveLikeObjectId: String = "",
    val type: String = "",
    val userId: String = "",
) : BaseEntity
