/*
 * Mutable data holder whose defaults allow construction with no arguments.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class A(
    var a: Int = 0,
    var ix: Int = 0,
    var k: List<Int> = emptyList()
) : BaseEntity
