/*
 * Wraps a single club id, which defaults to empty when omitted.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubIdRequest(
    var clubId: String = ""
) : BaseEntity
