/*
 * Login result: a token, user info and an optional new-user string.
 */
package com.android.ddat.api.response

import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseEntity

data class LoginResponse(val token: String, val userInfo: UserInfo, val newUser: String? = null) : BaseEntity {

    /**
     * 本次登录是否为新用户
     */
    fun isNewUser(): Boolean {
        // Null or any value other than the exact string YES gives false.
        return newUser == "YES"
    }
}
