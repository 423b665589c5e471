/*
 * Pairs a required token string with a UserInfo, both read-only.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseEntity

data class LoginResponse(
    val token: String,
    val userInfo: UserInfo
) : BaseEntity
