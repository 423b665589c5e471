/*
 * Carries an id together with a user id and a user type.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubEditUserRequestBody(
    var id: String = "",
    var userId: String = "",
    var userType: String = ""
) : BaseEntity
