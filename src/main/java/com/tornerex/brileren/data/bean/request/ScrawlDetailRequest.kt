/*
 * Pairs a current login user id with a scrawl id; both default when omitted.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ScrawlDetailRequest(
    val currentLoginUserId: String = "",
    val scrawlId: String = ""
) : BaseEntity
