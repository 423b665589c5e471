/*
 * Holds a search keyword and paging values, all mutable, so they can be changed after
 * construction.
 */
package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

data class UserSearchRequest(
    var pageNo:Int = 0,
    var pageSize:Int = 0,
    var searchKeyword:String = ""
) : BaseEntity
