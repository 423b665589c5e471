package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 注册请求体
 *
 * @property code 验证码
 * @property phoneOrEmail 手机号或邮箱
 * @property password 设置密码
 * @property repeatPassword 再次确认密码
 * @property registerType 注册类型
 * @property username 注册的用户名
 */
data class RegisterBody(
    val code: String,
    val password: String,
    val phoneOrEmail: String,
    val registerType: String,
    val repeatPassword: String,
    val username: String
) : BaseEntity
