/*
 * Carries a club id, an id and notice text, all defaulting to empty strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubSaveNoticeRequestBody(
    var clubId: String = "",
    var id: String = "",
    var notice: String = ""
) : BaseEntity
