/*
 * Carries the user id, original password, new password and its repeat; each defaults to an empty
 * string.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ChangePwdRequest(
    val currentLoginUserId: String = "",
    //原密码
    val originalPassword: String = "",
    //新的密码
    val password: String = "",
    //重复密码
    val repeatPassword: String = ""
) : BaseEntity
