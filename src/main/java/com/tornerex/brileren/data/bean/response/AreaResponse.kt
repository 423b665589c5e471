/*
 * Holds an area name, an optional city code and a nullable dialog flag, which default to empty,
 * null and false.
 */
package com.tornerex.brileren.data.bean.response

data class AreaResponse(
    var area: String = "",
    val cityCode: String? = null,
    var showDialog: Boolean? = false,
)
