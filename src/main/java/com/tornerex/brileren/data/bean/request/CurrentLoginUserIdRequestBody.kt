/*
 * Wraps a single current login user id, which stays empty unless given.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class CurrentLoginUserIdRequestBody(
    val currentLoginUserId: String = ""
) : BaseEntity
