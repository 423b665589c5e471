/*
 * Bundles a club id, a user id and a status into one request body.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubApplyApproveRequest(
    var clubId: String = "",
    var status: String = "",
    var userId: String = "",
) : BaseEntity
