/*
 * Request body for a single markId, which defaults to an empty string when omitted.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class MarkIdRequest (
    val markId: String = ""
): BaseEntity
