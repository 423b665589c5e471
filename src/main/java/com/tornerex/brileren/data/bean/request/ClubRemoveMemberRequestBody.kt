/*
 * Pairs an id with a user id, both empty strings by default.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubRemoveMemberRequestBody(
    var id: String = "",
    var userId: String = ""
) : BaseEntity
