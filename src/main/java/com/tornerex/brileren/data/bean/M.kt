/*
 * Pairs an A with an Int g; both have defaults, so M() needs no arguments.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class M(
    var a: A = A(),
    var g: Int = 0,
) : BaseEntity
