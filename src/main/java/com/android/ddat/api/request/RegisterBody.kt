/*
 * Holds registration input: verification code, password and its repeat, phone or email, register
 * type, username.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class RegisterBody(
    val code: String,
    val password: String,
    val phoneOrEmail: String,
    val registerType: String,
    val repeatPassword: String,
    val username: String,
) : BaseEntity
