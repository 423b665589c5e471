package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 找回密码 通过邮箱的方式
 * @param email 邮箱
 * @param emailCode  邮箱验证码
 * @param password 密码
 * @param repeatPassword 密码
 */
data class FindPwdByEmailBody(
    val email: String,
    val emailCode: String,
    val password: String,
    val repeatPassword: String,
): BaseEntity
