/*
 * Wraps a single user ID string for requests keyed by user.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class UserIdRequestBody(
    val userId: String = ""
) : BaseEntity
