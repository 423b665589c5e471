/*
 * Request body for user info that carries a single userId and is typed as BaseEntity.
 */
package com.android.ddat.pay.request

import com.tornerex.common.base.model.BaseEntity

data class UserInfoRequestBody(
    val userId: String = ""
) : BaseEntity
