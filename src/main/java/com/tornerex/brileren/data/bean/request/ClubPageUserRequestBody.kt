/*
 * Carries an id, paging values, an optional user type and a search word, with zero or empty
 * defaults.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * All fields are var, so callers can change page values in place between requests.
 */
data class ClubPageUserRequestBody(
    var id: String = "",
    var pageNo: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var userType: String? = null,
    var word: String = ""
) : BaseEntity
