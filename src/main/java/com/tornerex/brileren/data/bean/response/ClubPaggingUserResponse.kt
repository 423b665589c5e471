/*
 * Holds one page of User records along with its paging counters and flags; every property has a
 * default, so an instance can be built with no arguments.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.activity.entity.User
import com.tornerex.common.base.model.BaseEntity

data class ClubPaggingUserResponse(
    var current: Int = 0,
    var optimizeCountSql: Boolean = false,
    var orders: List<Any> = listOf(),
    var pages: Int = 0,
    var records: List<User> = listOf(),
    var searchCount: Boolean = false,
    var size: Int = 0,
    var total: Int = 0
): BaseEntity
