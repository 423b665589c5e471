/*
 * Mutable result holder with one Int and two String fields, all defaulted.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class AdTypeResultEntity(
    var AdType: Int = 0,
    var ID: String = "",
    var code: String = ""
) : BaseEntity
