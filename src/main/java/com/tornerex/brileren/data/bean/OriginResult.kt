/*
 * Holds one response record, with an optional nested WordResult, as a BaseEntity data class.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * The numeric fields default to 0 and the others to null, so OriginResult() builds with no
 * arguments.
 */
data class OriginResult(
    var corpus_no: String? = null,
    var err_no: Int? = 0,
    var product_id: Int? = 0,
    var product_line: String? = null,
    var raf: Int? = 0,
    var result: WordResult? = null,
    var sn: String? = null
) : BaseEntity
