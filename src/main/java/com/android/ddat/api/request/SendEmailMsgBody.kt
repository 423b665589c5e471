/*
 * Wraps a single email address for a send-email-message request.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class SendEmailMsgBody(
    val email: String
): BaseEntity
