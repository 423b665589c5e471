/*
 * Request model carrying a user id plus an optional IP area that defaults to null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * @Description 需要userId的请求格式
 */
data class UserIdRequestBody(
    // 用户id
    val userId: String = "",
    val ipArea: String? = null
) : BaseEntity {
    override fun toString(): String {
        return "UserIdRequestBody(userId=$userId, ipArea=$ipArea)"
    }
}
