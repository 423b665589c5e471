/*
 * Mutable request model naming an area and a language, both empty strings until set.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class TranslateAreaRequest(
    var area: String = "",
    var language: String = ""
) : BaseEntity {
    override fun toString(): String {
        return "TranslateAreaRequest(area=$area, language=$language)"
    }
}
