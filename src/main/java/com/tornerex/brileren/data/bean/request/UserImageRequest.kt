/*
 * Request model with three strings (the current login user id, a type and a verify object), each
 * defaulting to empty.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class UserImageRequest(
    val currentLoginUserId: String = "",
    val type: String = "",
    val verifyObject: String = "",
) : BaseEntity {
    override fun toString(): String {
        return "UserImageRequest(currentLoginUserId=$currentLoginUserId, type=$type, verifyObject=$verifyObject)"
    }
}
