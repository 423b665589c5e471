/*
 * Carries a code together with the object type and content it concerns.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class CheckCodeRequestBody(
    var code: String = "",
    var objectContent:String = "",
    var objectType:String = ""
) : BaseEntity
