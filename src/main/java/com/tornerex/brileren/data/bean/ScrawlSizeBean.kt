/*
 * Mutable holder of a high and wide pair with a check flag, all starting at zero or false.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class ScrawlSizeBean(
    var high: Int = 0,
    var wide: Int = 0,
    var isCheck: Boolean = false
) : BaseEntity {
}
