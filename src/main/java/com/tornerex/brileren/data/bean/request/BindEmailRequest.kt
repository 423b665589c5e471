/*
 * Data class with a user id, an email and its emailCode, each defaulting to an empty string.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class BindEmailRequest(
    val currentLoginUserId: String = "",
    val email: String = "",
    val emailCode: String = ""
) : BaseEntity
