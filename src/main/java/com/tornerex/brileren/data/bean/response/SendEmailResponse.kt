/*
 * Carries one email string as a BaseEntity, defaulting to empty.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class SendEmailResponse(
    val email: String = ""
) : BaseEntity
