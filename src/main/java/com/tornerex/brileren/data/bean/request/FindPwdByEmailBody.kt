/*
 * Groups an email, an email code and two password fields; every field must be supplied.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class FindPwdByEmailBody(
    val email: String,
    val emailCode: String,
    val password: String,
    val repeatPassword: String) : BaseEntity
