/*
 * Holds one car brand's name, id, logo and letter, plus a mutable isLast flag that defaults to
 * false.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class CarBrand(
    var brandName: String = "",
    var carId: String = "",
    var carLogo: String = "",
    var letter: String = "",
    var isLast: Boolean = false,
) : BaseEntity
