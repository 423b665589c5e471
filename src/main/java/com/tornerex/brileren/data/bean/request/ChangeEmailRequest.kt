/*
 * Pairs the original email and its code with the new email and its code for one user; all fields
 * default to empty strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ChangeEmailRequest(
    //新的邮箱
    val currentEmail: String = "",
    //新的邮箱验证码
    val currentEmailCode: String = "",
    val currentLoginUserId: String = "",
    //原邮箱
    val originalEmail: String = "",
    //原邮箱验证码
    val originalEmailCode: String = ""
) : BaseEntity
