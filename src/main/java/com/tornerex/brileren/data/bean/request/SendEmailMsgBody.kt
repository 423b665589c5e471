/*
 * Request body holding one required email string with no default.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SendEmailMsgBody(
    val email: String,
) : BaseEntity
