/*
 * Wraps a single scrawlId string as a BaseEntity, with a default value.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ScrawlIdRequest(
    val scrawlId: String = ""
) : BaseEntity
