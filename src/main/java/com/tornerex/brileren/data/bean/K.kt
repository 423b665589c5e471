/*
 * Pairs an S with an Int t; both have defaults, so K() needs no arguments.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class K(
    var s: S = S(),
    var t: Int = 0,
) : BaseEntity
