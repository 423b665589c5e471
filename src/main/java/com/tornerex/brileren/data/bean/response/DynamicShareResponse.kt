/*
 * Wraps a single transmitNum count for a share, which defaults to zero.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DynamicShareResponse(
    var transmitNum: Int = 0
) : BaseEntity
