/*
 * Carries a content string alongside an id and a type.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubEditRequestBody(
    var content: String = "",
    var id: String = "",
    var type: String = ""
) : BaseEntity
