/*
 * Holds a car model's id and name with a mutable isCheck flag, false by default.
 */
package com.tornerex.brileren.data.bean.response

data class FindCarModelRecord(
    var id: String = "",
    var modelName: String = "",
    var isCheck: Boolean = false
)
