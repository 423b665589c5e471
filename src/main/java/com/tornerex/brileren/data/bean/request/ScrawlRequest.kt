/*
 * Immutable scrawl request data. Every field has a default (an empty string or 0), so callers name
 * only the fields they set and use copy to change any of them.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ScrawlRequest(
    val compressPics: String = "",
    val content: String = "",
    val coordinateUrl: String = "",
    val currentLoginUserId: String = "",
    val groupValue: Int = 0,
    val isEveryoneEdit: Int = 0,
    val isEveryoneSee: Int = 0,
    val pics: String = "",
    val scrawlId: String = "",
    val high: Int = 0,
    val wide: Int = 0,
    val scrawlTitle: String = "",
    val topic: String = ""
) : BaseEntity
