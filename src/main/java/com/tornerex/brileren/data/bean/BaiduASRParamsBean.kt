/*
 * Holds speech recognition result fields as nullable properties, with error defaulting to 0 rather
 * than null.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class BaiduASRParamsBean(
    var results_recognition: ArrayList<String>? = null,
    var result_type: String? = null,
    var best_result: String? = null,
    var origin_result: OriginResult? = null,
    var error: Int? = 0
) : BaseEntity
