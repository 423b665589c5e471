/*
 * Binds an email to the current login user, with email code and password.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class WxBindEmailRequest(
    val currentLoginUserId: String,
    val email: String,
    val emailCode: String,
    val pwd: String,
) : BaseEntity
