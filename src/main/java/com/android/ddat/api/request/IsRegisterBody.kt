/*
 * Request body carrying only a username, marked as a BaseEntity.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class IsRegisterBody(
    val username: String
) : BaseEntity
