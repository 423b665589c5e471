/*
 * Wraps a single user id, empty by default, as a BaseEntity.
 */
package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

data class UserInfoRequestBody(
    val userId: String = ""
) : BaseEntity
